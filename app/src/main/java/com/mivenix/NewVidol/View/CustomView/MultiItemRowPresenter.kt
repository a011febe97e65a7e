/*
 * Presents a Leanback list row whose holder pairs a horizontal grid with a manual slideshow and a
 * title, subtitle and description block. Leanback calls createRowViewHolder, then
 * onBindRowViewHolder, which runs the holder's bindRowItem before the base binding. bindRowItem
 * clears the texts, hides the description group, loads the slideshow images and registers the
 * holder for layout-completed callbacks. The first layout pass after each bind hides the
 * description group again through the bound flag. bindData swaps the texts behind a fade and moves
 * the slideshow to a position.
 */
package com.mivenix.NewVidol.View.CustomView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.RecyclerView
import app.listrow.widget.R
import app.slideshow.config.SlideShowConfig
import app.slideshow.config.view.ItemViewConfig
import app.slideshow.config.view.SlideShowSettings
import app.ui.animation.AnimationController
import app.ui.animation.MaskGradientHelper
import app.ui.animation.ScaleHelper
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BaseRowPresenter
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BuilderListRow
import com.fentalor.customlistrowwidget.androidx.View.SlideShow.SlideShow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

class MultiItemRowPresenter(var mContext: Context? = null, launchType: Int = 1) :
    BaseRowPresenter(launchType) {

    /**
     * Set in bindRowItem to the grid of whichever holder was bound last, so getHorizontalGridView
     * returns null before the first bind and afterwards only that latest grid.
     */
    private var gridView: HorizontalGridView? = null

    override fun getHorizontalGridView(): HorizontalGridView? {
        return gridView
    }

    override fun createRowViewHolder(parent: ViewGroup?): ListRowPresenter.ViewHolder? {
        val inflater = LayoutInflater.from(mContext)
        // The parent is not passed to inflate, so the root view gets no layout params derived from
        // it.
        val view =
            inflater.inflate(R.layout.custom_list_row_multi_item_description, null)
        return MultiItemViewHolder(view)
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
        // The holder's own setup runs before super, so texts and slideshow are reset before the
        // base presenter binds the row's items.
        if (holder is MultiItemViewHolder) {
            holder.bindRowItem(item)
        }
        super.onBindRowViewHolder(holder, item)
    }


    inner class MultiItemViewHolder(view: View) :
        ListRowPresenter.ViewHolder(
            view,
            view.findViewById<HorizontalGridView>(R.id.row_content),
            this@MultiItemRowPresenter
        ), OnLayoutCompletedListener {


        // 用來負責顯示部分裝飾用的view
        private var slideShow: SlideShow? = null
        /**
         * False from each BuilderListRow bind until the first layout completion after it, so
         * hideDescription runs once per bind rather than on every relayout.
         */
        private var bound = false

        init {
            setupLayout()
            slideShow = view.findViewById<SlideShow>(R.id.image_slide_show)
            val context = view.context
            MaskGradientHelper.setDesMaskGradient(
                context,
                view.findViewById<ImageView>(R.id.image_mask),
                8000
            )
        }

        /**
         * Called for each layout pass of the grid registered in bindRowItem; later passes do
         * nothing until the next bind resets bound.
         */
        override fun onLayoutCompleted(state: RecyclerView.State) {
            if (!bound) {
                bound = true
                hideDescription()
            }
        }

        /**
         * 這裡是負責切換被選到的項目
         */
        fun bindData(dataBuilder: ItemViewConfig, position: Int) {
            val infoGroup =
                view.findViewById<LinearLayout>(R.id.info_group)

            // shouldSkip writes dataBuilder's imageUrl, label and logoUrl into the title, subtitle
            // and description views and then returns false; it returns true without writing when
            // the holder view is null. The slideshow jump below is outside the callback, so it
            // happens right away without waiting for the fade.
            AnimationController.fadeOutThen(infoGroup, object : AnimationController.Companion.DesAnimeListener {
                override fun shouldSkip(): Boolean {
                    val itemView = this@MultiItemViewHolder.view ?: return true
                    itemView.findViewById<TextView>(R.id.multi_title).text =
                        dataBuilder.imageUrl
                    itemView.findViewById<TextView>(R.id.multi_subtitle).text =
                        dataBuilder.label
                    itemView.findViewById<TextView>(R.id.multi_description)?.text =
                        dataBuilder.logoUrl
                    return false
                }
            })

            //切換到指定位置的圖片
            slideShow?.showAt(position)
        }

        fun hideDescription() {
            // The null check leaves layouts without multi_description_group unchanged;
            // showDescription mirrors it with VISIBLE.
            if (view.findViewById<ConstraintLayout>(R.id.multi_description_group) != null)
                view.findViewById<ConstraintLayout>(R.id.multi_description_group).visibility =
                    View.GONE
        }

        fun showDescription() {
            if (view.findViewById<ConstraintLayout>(R.id.multi_description_group) != null)
                view.findViewById<ConstraintLayout>(R.id.multi_description_group).visibility =
                    View.VISIBLE
        }


        /**
         * 設置圖片的來源
         * @param settings
         */
        fun setSlideShowImages(settings: SlideShowSettings?) {
            // Null settings or an empty image array leave slideShowBuilder untouched, so a
            // recycled holder keeps the previous row's images.
            val slideShowImagesArray = settings?.slideShowImages
            if (slideShowImagesArray != null && slideShowImagesArray.isNotEmpty()) {
                val builder =
                    SlideShowConfig.SlideShowConfigBuilder
                builder.create()
                // In manual play mode images change only through showAt in bindData; fades are set
                // on the left, top and bottom edges.
                builder
                    .withPlayMode(SlideShowConfig.PlayMode.MANUAL)
                    .withSlideShowImages(slideShowImagesArray)
                    .withInterval(500L)
                    .withFadeLeft(true)
                    .withFadeTop(true)
                    .withFadeBottom(true)
                val slideShowBuilder = builder.build()
                slideShow?.slideShowBuilder = slideShowBuilder
            }
        }


        /**
         * 用來做初始化
         * @param item
         */
        fun bindRowItem(item: Any?) {
            // Writes this holder's grid into the presenter field, so binding a second row replaces
            // the first.
            this@MultiItemRowPresenter.gridView =
                view.findViewById(R.id.row_content)
            // hide description first
            view.findViewById<ConstraintLayout>(R.id.multi_description_group).visibility =
                View.GONE

            // Texts are blanked on every bind, BuilderListRow or not, so a recycled holder shows
            // nothing stale until bindData fills them.
            view.findViewById<TextView>(R.id.multi_title).text = ""
            view.findViewById<TextView>(R.id.multi_subtitle).text = ""
            view.findViewById<TextView>(R.id.multi_description).text = ""

            if (item is BuilderListRow) {
                // Resetting bound before registering lets the next layout pass hide the
                // description once more; gridView here is the holder's own grid given to the
                // ViewHolder constructor.
                bound = false
                setSlideShowImages(item.getListRowBuilder())
                gridView?.addOnLayoutCompletedListener(this)
            }
        }

        /**
         * 這裡請使用 ScaleHelper 依照Tv的大小比例
         */
        fun setupLayout() {
            // Without a context nothing is scaled; otherwise ScaleHelper adjusts the margins of 10
            // and the text sizes.
            if (mContext == null) return
            val scaleHelper = ScaleHelper(mContext!!)
            scaleHelper.applyMargins(
                view.findViewById<ConstraintLayout>(R.id.multi_description_group), top = 10
            )
            scaleHelper.applyMarginAll(
                view.findViewById<LinearLayout>(R.id.info_group),
                10
            )
            scaleHelper.applyMargins(
                view.findViewById<TextView>(R.id.multi_title),
                top = 10
            )
            scaleHelper.scaleTextSize(view.findViewById<TextView>(R.id.multi_title))
            scaleHelper.applyMargins(
                view.findViewById<TextView>(R.id.multi_subtitle),
                top = 10
            )
            scaleHelper.scaleTextSize(view.findViewById<TextView>(R.id.multi_subtitle))
            scaleHelper.applyMargins(
                view.findViewById<TextView>(R.id.multi_description),
                top = 10
            )
            scaleHelper.scaleTextSize(view.findViewById<TextView>(R.id.multi_description))
        }
    }

}
