package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A [RecyclerView.ItemDecoration] that adds spacing around the items of a list or grid.
 *
 * @property mGridViewType The type of grid to decorate.
 * @property left The left offset applied to each item.
 * @property top The top offset applied to each item.
 * @property right The right offset applied to each item.
 * @property bottom The bottom offset applied to each item.
 * @property spacing If not 0, used for all four offsets instead of left, top, right and bottom.
 * @property columns The number of columns in the grid.
 */
class GridItemSpacingDecoration(private val mGridViewType: GridType = GridType.Horizontal, private var left: Int = 0, private var top: Int = 0, private var right: Int = 0, private var bottom: Int = 0, private var spacing: Int = 0, private var columns: Int = 0 )

    : RecyclerView.ItemDecoration() {


    /**
     * The types of grids that can be decorated.
     */
    enum class GridType {
        /** Horizontal row */
        Horizontal,
        /** Vertical list */
        Vertical,
        /** Vertical grid */
        VerticalGrid
    }

    /**
     * Sets the item offsets for the specified view.
     *
     * @param outRect The Rect to populate with item offset values.
     * @param view The view for which to set item offsets.
     * @param parent The RecyclerView to which this ItemDecoration is attached.
     * @param state The current state of the RecyclerView.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // A non-zero spacing overwrites the stored margins, so every later call uses it for all
        // four sides.
        if (spacing != 0){
            left = spacing
            top = spacing
            right = spacing
            bottom = spacing
        }

        // Apply default spacing
        outRect.left = left
        outRect.top = top
        outRect.right = right
        outRect.bottom = bottom

        when (mGridViewType) {

            GridType.VerticalGrid -> {
                // Zero columns skips the edge extras and avoids dividing by zero.
                if (columns != 0) {
                    // First column
                    if (parent.getChildAdapterPosition(view) % columns == 0) {
                        outRect.left += 40
                    }

                    // Last column
                    else if (parent.getChildAdapterPosition(view) % columns == (columns - 1)) {
                        outRect.right += 40
                    }

                    // First row
                    if (parent.getChildAdapterPosition(view) / columns == 0) {
                        // A grid that fits in one row gets only the top extra, never the bottom
                        // one, because of the else.
                        outRect.top += 60
                    }

                    // Last row
                    else if (parent.getChildAdapterPosition(view) / columns == (parent.adapter!!.itemCount - 1) / columns) {
                        outRect.bottom += 40
                    }
                }
            }

            // Only the first item gets the leading extra.
            GridType.Horizontal -> if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left += 40
            }

            GridType.Vertical -> if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top += 80
            }
        }
    }
}
