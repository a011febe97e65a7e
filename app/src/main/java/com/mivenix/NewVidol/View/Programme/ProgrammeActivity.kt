package com.mivenix.NewVidol.View.Programme

import com.mivenix.NewVidol.View.BasicFragmentActivity

/**
 * Hosts the programme or event page.
 */
class ProgrammeActivity : BasicFragmentActivity() {

    companion object {
        private const val EXTRA_KEY = "extra"

        @JvmStatic fun getExtraKey() = EXTRA_KEY
    }
}
