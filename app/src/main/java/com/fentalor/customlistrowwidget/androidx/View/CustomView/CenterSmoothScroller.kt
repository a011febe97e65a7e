/*
 * Smooth scroller that moves the target view so its center lines up with the center of the scroll
 * box, whatever the snap preference.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class CenterSmoothScroller(context: Context):LinearSmoothScroller(context) {

    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int {
        // Example: a box of 0..1000 and a view of 700..900 give 500 - 800 = -300.
        val boxCenter = boxStart + (boxEnd - boxStart) / 2
        val viewCenter = viewStart + (viewEnd - viewStart) / 2
        return  boxCenter - viewCenter
    }
}
