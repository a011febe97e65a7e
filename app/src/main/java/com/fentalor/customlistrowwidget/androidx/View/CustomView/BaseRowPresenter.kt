/*
 * ListRowPresenter base that customizes each row's horizontal grid from the SlideShowSettings
 * carried by a BuilderListRow, before the standard bind runs. onBindViewHolder adds a margin
 * decoration once per grid, applies START window alignment and the SLOW scroll setting, then
 * delegates to super. onBindRowViewHolder pads the header title depending on isStartAligned. The
 * four spacing fields are shared by every row this presenter binds and hold the last margins
 * applied.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import androidx.leanback.widget.GridViewCompat
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.ShadowOverlayHelper
import com.fentalor.customlistrowwidget.R
import app.slideshow.transition.TransitionPhase
import app.slideshow.config.view.SlideShowSettings
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

abstract class BaseRowPresenter(layoutResourceId: Int = 2, private val startAligned:Boolean = false): ListRowPresenter(layoutResourceId) {

    private val className = javaClass.simpleName
    private var topSpacing = 0
    private var rightSpacing = 0
    private var bottomSpacing = 0
    private var leftSpacing = 0

    abstract fun getHorizontalGridView():HorizontalGridView?

    open fun isStartAligned() = startAligned

    override fun createShadowOverlayOptions(): ShadowOverlayHelper.Options {
        // Item shadows get rounded corners of radius 5; the other options are the library
        // defaults.
        val options = ShadowOverlayHelper.Options.DEFAULT.roundedCornerRadius(5)
        return  options
    }

    /**
     * Item decorations accumulate on a RecyclerView, so the tag marks this grid as already
     * decorated. onBindViewHolder checks the tag and skips adding another decoration when the same
     * grid is bound again.
     */
    fun setSpacing(horizontalGridView: HorizontalGridView, leftSpacing: Int, topSpacing: Int, rightSpacing: Int, bottomSpacing: Int) {
        "leftSpacing: $leftSpacing".log()
        "topSpacing: $topSpacing".log()
        "rightSpacing: $rightSpacing".log()
        "bottomSpacing: $bottomSpacing".log()
        horizontalGridView.addItemDecoration(GridItemSpacingDecoration(
            GridItemSpacingDecoration.GridType.Horizontal, leftSpacing, topSpacing, rightSpacing, bottomSpacing))
        horizontalGridView.setTag(R.id.horizontal_gridview_tag, true)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?, payloads: List<Any>?) {
        "item: $item".log()
        var rowPosition:Long? = null
        var listRowBuilder:SlideShowSettings? = null

        if(item is BuilderListRow) {
            rowPosition = item.headerItem.id
            listRowBuilder = item.getListRowBuilder()
            "rowPosition: $rowPosition".log()
            "listRowBuilder: $listRowBuilder".log()
        }

        // Rows that are not BuilderListRow, or that carry no settings, go straight to the standard
        // bind.
        if(listRowBuilder != null) {

            val margins = listRowBuilder!!.margins
            val horizontalGridView = (getRowViewHolder(viewHolder) as? ListRowPresenter.ViewHolder)?.gridView
            horizontalGridView?.let {
                // Runs on every bind. View type 0 keeps no recycled views, so its item views are
                // created afresh rather than taken from the pool.
                horizontalGridView.getRecycledViewPool().setMaxRecycledViews(0, 0);
                if (horizontalGridView.getTag(R.id.horizontal_gridview_tag) == null) {
                    // margins is read as left, top, right, bottom, so it needs at least four
                    // entries.
                    if (margins != null) {
                        leftSpacing = margins[0]
                        topSpacing = margins[1]
                        rightSpacing = margins[2]
                        bottomSpacing = margins[3]
                        setSpacing(horizontalGridView, leftSpacing, topSpacing, rightSpacing, bottomSpacing)
                    }
                }
            }

            when (listRowBuilder.transition) {
                TransitionPhase.START -> {
                    if(horizontalGridView != null) {
                        horizontalGridView.setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_NO_EDGE)
                        horizontalGridView.setWindowAlignmentOffsetPercent(0f)
                        // 24dp converted to pixels; at density 2.0 this is 48.
                        val space =
                            (horizontalGridView.getContext().getResources().getDisplayMetrics().density * 24).toInt()

                        // There are three candidate offsets from padding_start P: P + 24dp by
                        // default, P - 10 when start-aligned, and P + 10 when showIndicators is
                        // set, which overrides both. With P = 100 and density 2.0 these give 148,
                        // 90 and 110.
                        var offset = horizontalGridView.getResources().getDimensionPixelSize(R.dimen.lb_browse_padding_start) + space

                        if(isStartAligned()) {
                            offset = horizontalGridView.getResources().getDimensionPixelSize(R.dimen.lb_browse_padding_start) - 10
                        }

                        horizontalGridView.setWindowAlignmentOffset(if (listRowBuilder.showIndicators) (horizontalGridView.getResources().getDimensionPixelSize(R.dimen.lb_browse_padding_start) + 10) else offset)
                        horizontalGridView.setItemAlignmentOffsetPercent(0f)
                    }
                }

                else -> {
                }
            }

            // Only SLOW sets a speed value (leanback 1.0.0 has no speed factor). Nothing here resets them, so a grid keeps values set by
            // an earlier bind.
            when (listRowBuilder.scrollSpeed) {
                SlideShowSettings.ScrollSpeed.SLOW -> {
                    horizontalGridView?.let { GridViewCompat.setSmoothScrollMaxPendingMoves(it, 2) }
                }

                else -> {
                }
            }
        }

        super.onBindViewHolder(viewHolder, item, payloads)
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(holder, item)

        // Title paddings are raw pixels, not dp: 110 on the left for start-aligned rows, 185
        // otherwise, with 5 at the bottom. The return keeps the second setPadding from overriding
        // the first.
        if(isStartAligned()) {
            holder?.getHeaderViewHolder()?.let { GridViewCompat.getTitleView(it) }?.setPadding(110, 0, 0, 5)
            return;
        }

        holder?.getHeaderViewHolder()?.let { GridViewCompat.getTitleView(it) }?.setPadding(185, 0, 0, 5)
    }
}
