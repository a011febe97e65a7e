package com.mivenix.player

import androidx.fragment.app.Fragment

/**
 * Plays a live channel inside the channel screen.
 */
class ChannelPlayerFragment : Fragment() {

    companion object {
        fun newInstance(brightcoveId: String?, mediaAccount: String?, mediaPolicy: String?) = ChannelPlayerFragment()
    }
}
