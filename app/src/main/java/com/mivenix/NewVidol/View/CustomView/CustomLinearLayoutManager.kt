package com.mivenix.NewVidol.View.CustomView

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.customlistrowwidget.androidx.View.Menu.MenuListener

class CustomLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val linearLayoutManagerListener: MenuListener
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Runs after every layout pass, so onLayoutComplete fires on each relayout, not just at an
        // edge.
        linearLayoutManagerListener.onLayoutComplete()
    }
}
