package com.mivenix.NewVidol.View.CustomView

import androidx.leanback.widget.BaseGridView
import androidx.recyclerview.widget.RecyclerView

/** Called when a layout pass of a grid has completed (leanback 1.0.0's grids have no such callback). */
fun interface OnLayoutCompletedListener {
    fun onLayoutCompleted(state: RecyclerView.State)
}

fun BaseGridView.addOnLayoutCompletedListener(listener: OnLayoutCompletedListener) {
    viewTreeObserver.addOnGlobalLayoutListener { listener.onLayoutCompleted(RecyclerView.State()) }
}
