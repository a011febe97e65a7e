/*
 * Callbacks for a key event or a selection on an item, each tagged with its group number.
 */
package com.mivenix.NewVidol.View.Channel

import android.view.KeyEvent
import android.view.View

/**
 * Description  : Channel key listener.
 */
interface ChannelKeyListener {
    fun onItemKey(v: View, group: Int, e: KeyEvent)
    fun onItemSelected(group: Int)
}
