/*
 * Consumes the left d-pad key-down while the view has focus, so focus does not move left; key-up,
 * other keys and unfocused views return false and pass on.
 */
package com.fentalor.customlistrowwidget.androidx.View.Menu

import android.view.KeyEvent
import android.view.View

class LeftKeyListener : View.OnKeyListener {
    override fun onKey(view: View?, i: Int, event: KeyEvent?): Boolean {
        var bool = false

        event?.run {
            when (i) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (action == KeyEvent.ACTION_DOWN) {
                        view?.run {
                            if (hasFocus()) {
                                bool = true
                            }
                        }
                    }
                }
            }
        }

        return bool
    }
}
