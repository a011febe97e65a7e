/*
 * Shows the programme page as this activity's whole content, handing it the intent's extras
 * unchanged as arguments.
 */
package com.mivenix.NewVidol.View.Programme

import android.os.Bundle
import com.mivenix.NewVidol.View.BasicFragmentActivity

/**
 * Hosts the programme or event page, which takes the intent's extras as its arguments.
 */
class ProgrammeActivity : BasicFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page is added only on a first start: after recreation the fragment manager restores
        // it, and adding it again would stack a second page.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ProgrammeFragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    companion object {
        private const val EXTRA_KEY = "extra"

        @JvmStatic fun getExtraKey() = EXTRA_KEY
    }
}
