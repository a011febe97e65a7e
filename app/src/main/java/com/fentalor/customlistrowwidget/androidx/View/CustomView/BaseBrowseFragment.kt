/*
 * Base browse fragment that configures its vertical row grid once the activity is created and lets
 * subclasses hook teardown. After super.onActivityCreated, setupGrid reads the overridable
 * getAlignmentType, getVerticalSpacing and getSpeedFactor hooks, configures verticalGrid and
 * attaches the key listener. After super.onDestroyView, releaseViews runs. An OnRowEventListener
 * can be set only through setOnRowEventListener, because the property's setter is private.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.GridViewCompat
import androidx.leanback.widget.VerticalGridView
import com.fentalor.customlistrowwidget.R
import app.slideshow.transition.TransitionPhase
import app.slideshow.config.view.ItemViewConfig
import com.fentalor.customlistrowwidget.androidx.UI.Browse.BrowseFragmentBase

/**
 * Subclasses may override releaseViews, which runs after the base view is destroyed.
 */
abstract class BaseBrowseFragment (resourceId: Int):BrowseFragmentBase(resourceId){

    interface OnRowEventListener {
        open fun onTransitionStart()
        open fun onTransitionEnd()
        open fun onDataBuilderSelected(dataHolder: ItemViewConfig?)
        open fun onPositionChanged(position: RowPosition)
    }

    enum class RowPosition {
        TOP, BOTTOM, OTHER
    }

    private val className = javaClass.simpleName
    var listener:OnRowEventListener? = null
        private set

    open fun releaseViews() {}
    /**
     * START pins rows near the top. NORMAL, the default, and any other phase leave the grid's
     * alignment unchanged.
     */
    open fun getAlignmentType(): TransitionPhase {
        return TransitionPhase.NORMAL
    }

    /**
     * -1 means keep the grid's existing spacing. Any other value is passed to setVerticalSpacing
     * as-is.
     */
    open fun getVerticalSpacing(): Int {
        return -1
    }

    open fun getSpeedFactor(): Float {
        return 1f
    }

    fun setOnRowEventListener(listener: OnRowEventListener) {
        this.listener = listener
    }

    private fun setupGrid() {

        // For START, the window aligns to the low edge at a fixed offset equal to the top browse
        // padding, and each item aligns by its own top (0%). The focused row therefore sits just
        // below that padding.
        when (getAlignmentType()) {
            TransitionPhase.START -> {
                verticalGrid.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_LOW_EDGE)
                verticalGrid.setWindowAlignmentOffsetPercent(0f)
                verticalGrid.setWindowAlignmentOffset(resources.getDimensionPixelSize(R.dimen.lb_browse_padding_top))
                verticalGrid.setItemAlignmentOffsetPercent(0f)
            }
            else -> {}
        }

        // The hook is called twice, so an override must return the same value each time.
        if (getVerticalSpacing() != -1) {
            verticalGrid.setVerticalSpacing(getVerticalSpacing())
        }

        // Any value other than 1 allows one pending move (leanback 1.0.0 has no speed factor). The
        // returned value itself is never passed to the grid.
        if (getSpeedFactor() != 1f) {
            GridViewCompat.setSmoothScrollMaxPendingMoves(verticalGrid, 1)
        }

        verticalGrid.setOnKeyListener(keyListener)
    }

    @Override
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after super. keyListener is a property initializer, so it is already assigned when
        // the object is constructed.
        setupGrid()
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    private var keyListener = View.OnKeyListener { _, keyCode, event ->
        className.log()
        "keyCode: $keyCode".log()

        if (event != null && event.action == KeyEvent.ACTION_DOWN)  {

            when(keyCode) {

                KeyEvent.KEYCODE_DPAD_UP -> {
                    className.log()
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    className.log()
                }
            }
        }

        // Returning false leaves the key unconsumed, so the grid still handles D-pad navigation
        // itself.
        false
    }
}
