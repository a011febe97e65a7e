/*
 * Row presenter whose rows pair a description block with a horizontal grid. createRowViewHolder
 * inflates the description layout and wraps it in a DescriptionViewHolder. onBindRowViewHolder
 * first clears and hides the text fields, then fills them from the first item of a
 * BuilderListRow's adapter, and only then runs the base row binding.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import com.fentalor.customlistrowwidget.R
import app.slideshow.config.view.ItemViewConfig
import app.slideshow.config.view.SlideShowSettings
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

class DescriptionRowPresenter(private var mContext: Context? = null, layoutResourceId:Int = 1): BaseRowPresenter(layoutResourceId) {

    private val className = javaClass.simpleName
    /**
     * Overwritten on each createRowViewHolder, so with several rows it refers to the most recently
     * created row's grid.
     */
    private var gridView:HorizontalGridView? = null

    override fun getHorizontalGridView(): HorizontalGridView? = gridView

    override fun createRowViewHolder(parent: ViewGroup?): ListRowPresenter.ViewHolder {
        // Inflated without a parent, so layout attributes on the layout's root are not applied.
        val view = LayoutInflater.from(mContext).inflate(R.layout.custom_list_row_singal_item_description, null)
        gridView = view.findViewById<HorizontalGridView>(R.id.row_content)
        return  DescriptionViewHolder(view)
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
       if(holder is DescriptionViewHolder) {
           // Description binding runs before the base row binding, which then applies
           // BaseRowPresenter's title padding.
           holder.bindItem(item)
       }
        super.onBindRowViewHolder(holder, item)
    }

    inner class DescriptionViewHolder(view: View): ListRowPresenter.ViewHolder(view, view.findViewById<HorizontalGridView>(
        R.id.row_content), this@DescriptionRowPresenter) {

        fun bindData(dataBuilder:ItemViewConfig) {
            // vTitle shows imageUrl and short_title shows label. The two views looked up with ?.
            // are filled only when present.
            view.findViewById<TextView>(R.id.vTitle).text= dataBuilder?.imageUrl
            view.findViewById<TextView>(R.id.short_title).text= dataBuilder?.label
            view.findViewById<TextView>(R.id.vDescription)?.text= dataBuilder?.description
            view.findViewById<TextView>(R.id.live_time)?.text= dataBuilder?.caption
        }

        fun bindItem(item: Any?) {
            // Resetting first matters because row view holders are reused. Without it, a row with
            // no adapter would keep the previous row's texts and a visible group.
            view.findViewById<LinearLayout>(R.id.description_group).visibility = View.GONE
            view.findViewById<TextView>(R.id.vTitle).text= ""
            view.findViewById<TextView>(R.id.short_title).text= ""
            view.findViewById<TextView>(R.id.vDescription).text= ""
            view.findViewById<TextView>(R.id.live_time).text= ""

            var rowPosition:Long? = null
            var listRowBuilder:SlideShowSettings? = null

            if(item is BuilderListRow) {
                rowPosition = item.headerItem.id
                listRowBuilder = item.getListRowBuilder()
                val adapter = item.adapter
                "rowPosition: $rowPosition".log()
                "listRowBuilder: $listRowBuilder".log()

                if(adapter != null) {
                    // Only the first item describes the row. The adapter must be non-empty and its
                    // first item must be a ItemViewConfig, otherwise the get or the cast
                    // fails.
                    val dataBuilder = adapter.get(0) as ItemViewConfig
                    showDescriptionGroup()
                    bindData(dataBuilder)
                }
            }
        }

        fun showDescriptionGroup() {
            // The group is made visible only if the layout contains it.
            if(view.findViewById<LinearLayout>(R.id.description_group) != null) {
                view.findViewById<LinearLayout>(R.id.description_group)!!.visibility = View.VISIBLE
            }
        }
    }
}
