package com.mivenix.player

import com.mivenix.NewVidol.View.BasicFragmentActivity

/**
 * The player of episodes and channels.
 */
class PlayerNativeActivity : BasicFragmentActivity() {

    /** Called when the network comes back while this screen is showing. */
    fun onIdle() {}

    /** Called when the profile has been reloaded after a login. */
    fun checkParentalLock() {}

    companion object {
        const val EXTRA_ID = "id"
        const val EXTRA_ENABLED = "enabled"
        const val EXTRA_INDEX = "index"
    }
}
