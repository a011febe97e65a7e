package com.mivenix.NewVidol.View.CustomView

import androidx.leanback.widget.BaseGridView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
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

// Each grid's listeners are held by the layout hook on the grid itself; the map only finds them
// again, weakly, since a listener usually refers back to its grid.
private val listeners = WeakHashMap<BaseGridView, WeakReference<MutableSet<OnLayoutCompletedListener>>>()

fun BaseGridView.addOnLayoutCompletedListener(listener: OnLayoutCompletedListener) {
    val added = listeners[this]?.get() ?: LinkedHashSet<OnLayoutCompletedListener>().also { added ->
        listeners[this] = WeakReference(added)
        // Each call gets a new, empty State, where leanback passes the State of the layout that
        // has just finished.
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            added.toList().forEach { it.onLayoutCompleted(RecyclerView.State()) }
        }
    }
    added.add(listener)
}
