/*
 * Gives Leanback's rows fragment the subclass's layout: onCreateView hands the superclass an
 * inflater whose inflate ignores the resource asked for and loads layoutResId, so the grid the
 * fragment finds is the one in that layout. Clicks go to the listener passed to setListener.
 */
package com.fentalor.customlistrowwidget.androidx.UI.Browse

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.Row
import androidx.leanback.widget.VerticalGridView

/**
 * Leanback's rows fragment in a layout of the app's own, whose VerticalGridView has the id
 * container_list.
 */
abstract class BrowseFragmentBase(private val layoutResId: Int) : RowsSupportFragment() {

    val verticalGrid: VerticalGridView get() = verticalGridView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The rows fragment inflates its own layout resource, which only its package may choose.
        val ownLayout = object : LayoutInflater(inflater, inflater.context) {
            // Clones are plain inflaters, so an inflate after cloneInContext no longer swaps the
            // layout.
            override fun cloneInContext(newContext: Context): LayoutInflater = inflater.cloneInContext(newContext)
            override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View =
                inflater.inflate(layoutResId, root, attachToRoot)
        }
        return super.onCreateView(ownLayout, container, savedInstanceState)
    }

    fun setListener(listener: BaseOnItemViewClickedListener<Row>) {
        setOnItemViewClickedListener(listener)
    }
}
