package app.callback

interface DialogActionListener {
    fun onPositiveClick() {}
    fun onShow() {}
    /**
     * Like the others it has an empty default body, so an implementer supplies only what it handles.
     */
    fun onNegativeClick() {}
}
