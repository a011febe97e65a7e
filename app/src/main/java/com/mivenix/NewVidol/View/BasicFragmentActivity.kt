/*
 * Same key hook as BasicActivity, for FragmentActivity subclasses: every ACTION_DOWN key restarts
 * ScreenProtectorTimer before normal dispatch.
 */
package com.mivenix.NewVidol.View

import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.mivenix.NewVidol.View.Home.ScreenProtectorTimer

open class BasicFragmentActivity : FragmentActivity() {

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

        if (event?.action == KeyEvent.ACTION_DOWN) {
            ScreenProtectorTimer.restartTimer()
        }

        return super.dispatchKeyEvent(event)
    }

}
