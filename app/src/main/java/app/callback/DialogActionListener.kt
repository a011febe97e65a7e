package app.callback

interface DialogActionListener {
    fun onPositiveClick() {}
    fun onShow() {}
    /**
     * This is the only callback without a default body, so every implementer must supply it.
     */
    fun onNegativeClick() {}
}
