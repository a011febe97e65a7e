package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes smoothScrollToPosition use a LinearSmoothScroller whose speed is set by speedFactor.
 */
class CustomRowLinearLayoutManager protected constructor() : LinearLayoutManager(null) {
    // LinearSmoothScroller's own speed: 25 ms per inch.
    private var speedFactor = 25f

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val smoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(recyclerView?.context) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                    // Milliseconds per pixel are speedFactor divided by the screen dpi; e.g. 25 /
                    // 480 dpi ≈ 0.052 ms per pixel, so 1000 px takes about 52 ms.
                    return speedFactor / displayMetrics!!.densityDpi
                }
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    return super.computeScrollVectorForPosition(targetPosition)
                }
            }
        // The scroller needs its target before startSmoothScroll hands it to the RecyclerView.
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
