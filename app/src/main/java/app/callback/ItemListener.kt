/*
 * Item event callbacks, all with empty defaults, so implementers override only what they need.
 */
package app.callback

interface ItemListener {
    fun onItemSelected(any: Any?) {}
    fun onItemFocused(any: Any?) {}
    fun onDismiss() {}
    fun onItemLongPressed(any: Any?) {}
    fun onIndexChanged(i: Int) {}
    fun onPageChanged(i: Int) {}
}
