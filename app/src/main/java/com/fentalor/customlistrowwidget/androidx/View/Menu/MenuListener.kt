/*
 * Callbacks that a menu list uses to report clicks, focus, edges, visibility, layout and
 * dismissal; only three have no default body.
 */
package com.fentalor.customlistrowwidget.androidx.View.Menu

import app.dialog.config.DialogItem

interface MenuListener {
    enum class FocusDirection {
        UP,
        DOWN
    }

    fun onItemClick(position: Int, item: DialogItem?)

    fun onItemFocus(position: Int, item: DialogItem?)

    fun onEdgeReached(direction: FocusDirection) {}

    fun onVisibilityChanged(visible: Boolean) {}

    fun onLayoutComplete(item: DialogItem? = null)

    fun onDismiss() {}
}
