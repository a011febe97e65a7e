package com.mivenix.NewVidol.View.CustomView

import androidx.leanback.widget.BaseGridView
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap

/**
 * Stand-in for leanback's BaseGridView.OnLayoutCompletedListener and addOnLayoutCompletedListener
 * (leanback 1.1.0 and later, which no registry here serves; 1.0.0's grids have no such callback):
 * each listener is called once every time the grid itself has been laid out, however often it is
 * added.
 */
fun interface OnLayoutCompletedListener {
    fun onLayoutCompleted(state: RecyclerView.State)
}

private val listeners = WeakHashMap<BaseGridView, MutableSet<OnLayoutCompletedListener>>()

fun BaseGridView.addOnLayoutCompletedListener(listener: OnLayoutCompletedListener) {
    listeners.getOrPut(this) {
        LinkedHashSet<OnLayoutCompletedListener>().also { added ->
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                added.toList().forEach { it.onLayoutCompleted(RecyclerView.State()) }
            }
        }
    }.add(listener)
}
