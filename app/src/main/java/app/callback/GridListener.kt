/*
 * Grid callbacks; only onGridReady has no default, so implementers must supply it.
 */
package app.callback

import androidx.leanback.widget.HorizontalGridView

interface GridListener {
    fun onGridReady(i: Int, horizontalGridView: HorizontalGridView)
    fun onGridScrolled() {}
    fun onGridReset() {}
}
