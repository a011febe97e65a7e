/*
 * Sets up a leanback vertical grid that stretches to its parent's width and spaces its items.
 * initializeGridViewHolder runs the base setup first, then widens the grid. It next adds a
 * GridItemSpacingDecoration built from the margins and registers a selection listener that does
 * nothing.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.view.ViewGroup
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import app.slideshow.config.Margins

/**
 * focusZoomFactor goes to the base presenter, and false turns off its focus dimmer.
 */
class CustomVerticalGridRowPresenter(private var spacing: Int, private var rowData: Margins?, focusZoomFactor: Int) : VerticalGridPresenter(focusZoomFactor, false) {


    private var gridView: VerticalGridView? = null


    override fun initializeGridViewHolder(holder: VerticalGridPresenter.ViewHolder?) {
        super.initializeGridViewHolder(holder)
        gridView = holder?.gridView
        if (gridView != null) {
            val lp = gridView?.getLayoutParams()
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            gridView?.setLayoutParams(lp)
            addItemDecoration(gridView!!)
            gridView?.addOnChildViewHolderSelectedListener(scrollListener)
        }
    }

    fun addItemDecoration(gridView: VerticalGridView) {
            // Nothing is added when rowData is null. spacing is given as the decoration's column
            // count. With 4, the item at position 7 (7 % 4 = 3) is in the last column and gets 40
            // extra on the right.
            rowData?.let { GridItemSpacingDecoration(GridItemSpacingDecoration.GridType.VerticalGrid, it.left, it.top, it.right, it.bottom, columns = spacing) }?.let { gridView.addItemDecoration(it) }

    }
    val scrollListener : OnChildViewHolderSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
        }
    }

}
