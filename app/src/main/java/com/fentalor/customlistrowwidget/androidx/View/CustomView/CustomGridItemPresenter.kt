/*
 * Builds and binds the cards of a leanback vertical grid from MenuItem2 data. onCreateViewHolder
 * inflates one layout per card and wraps it in ItemViewHolder. onBindViewHolder hands each item to
 * bind, which resets image and title, then picks the fields by item type and fills them through
 * the bindImage, bindTitle, bindProgress, bindDescription and bindLastTime helpers. Images load
 * through Glide with the holder's shared request options, which needs a non-null context. The
 * bound item is kept on the holder so a long press can pass it to the listener.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import app.resources.color.AppLayouts
import app.resources.color.ViewIds
import app.callback.ItemListener
import app.menu.model.MenuItem2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Context and listener are read by the inner holders through the context and listener getters.
 * Both may be null, but a null context makes any Glide image load throw.
 */
class CustomGridItemPresenter(private var mContext: Context?, private var mListener: ItemListener?) : Presenter() {


    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        val view = layoutInflater.inflate(AppLayouts.widget_custom_vertical_grid_item_presenter_layout, null)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        if (viewHolder is ItemViewHolder) {
            viewHolder.bind(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

    inner class ItemViewHolder(view: View) : ViewHolder(view), View.OnFocusChangeListener, View.OnLongClickListener {

        /**
         * Fits the image inside its view, decodes to RGB_565 (two bytes a pixel, no alpha) and
         * caches both source and resized results on disk.
         */
        private val requestOptions = RequestOptions().fitCenter().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL)
        /**
         * Last data given to bind, read by onLongClick. It may be any value, not only a MenuItem2.
         */
        private var item: Any? = null

        init {
            view.setOnLongClickListener(this)
        }

        fun setFocusGroupVisibility(visibility: Int) {
            view.findViewById<ConstraintLayout>(ViewIds.vFocusGroup).visibility = visibility
        }

        fun bind(data: Any?) {
            // Image and title start hidden because holders are recycled. They are shown again only
            // when bindImage or bindTitle finds something to display, so other item types and
            // non-MenuItem2 data leave both hidden.
            view.findViewById<ImageView>(ViewIds.vImage).visibility = View.INVISIBLE
            view.findViewById<TextView>(ViewIds.vTitle).visibility = View.INVISIBLE
            item = data

            when (data) {
                is MenuItem2 -> when (data.type) {
                    MenuItem2.MenuType.HISTORY -> {
                        val sizes = data.sizes
                        setFocusGroupVisibility(View.INVISIBLE)
                        // Shown again on a holder that a favourite hid them on.
                        view.findViewById<CustomNoPaddingProgressBar>(ViewIds.no_padding_progressbar).visibility = View.VISIBLE
                        view.findViewById<TextView>(ViewIds.last_time).visibility = View.VISIBLE
                        view.findViewById<TextView>(ViewIds.vDescription).visibility = View.VISIBLE
                        bindImage(data, sizes)
                        bindProgress(data)
                        bindDescription(data)
                        bindLastTime(data)
                        bindTitle(data)
                    }
                    MenuItem2.MenuType.FAVORITE -> {
                        // Favourite cards use GONE on the progress bar, time and description, so
                        // those take no space and only image and title remain.
                        view.findViewById<CustomNoPaddingProgressBar>(ViewIds.no_padding_progressbar).visibility = View.GONE
                        view.findViewById<TextView>(ViewIds.last_time).visibility = View.GONE
                        view.findViewById<TextView>(ViewIds.vDescription).visibility = View.GONE
                        bindImage(data, data.sizes)
                        bindTitle(data)
                    }
                    else -> {}
                }
            }
        }

        fun bindDescription(item: MenuItem2) {
            val description = item.thumbnailUrl
            if (description != null && description.isNotEmpty()) {
                view.findViewById<TextView>(ViewIds.vDescription).text = description
            } else {
                val badgeCount = item.badgeCount
                if (badgeCount != 0) {
                    view.findViewById<TextView>(ViewIds.vDescription).setText(badgeCount)
                }
            }
        }

        fun bindImage(item: MenuItem2, sizes: IntArray?) {
            val imageUrl = item.title
            // A non-empty title is loaded as an image URL. Otherwise a non-zero count is used as a
            // drawable resource id. If both are empty, the image stays hidden.
            if (imageUrl != null && imageUrl.isNotEmpty()) {
                view.findViewById<ImageView>(ViewIds.vImage).visibility = View.VISIBLE
                // sizes must hold at least two values, read as width then height for Glide's
                // override. For example, [320, 180] loads the image at 320x180.
                if (sizes != null) {
                    Glide.with(context!!)
                        .setDefaultRequestOptions(requestOptions)
                        .applyDefaultRequestOptions(RequestOptions.overrideOf(sizes[0], sizes[1]))
                        .load(imageUrl).into(view.findViewById<ImageView>(ViewIds.vImage))
                } else {
                    Glide.with(context!!)
                        .setDefaultRequestOptions(requestOptions)
                        .load(imageUrl).into(view.findViewById<ImageView>(ViewIds.vImage))
                }
            } else {
                val imageResourceId = item.count
                if (imageResourceId != 0) {
                    view.findViewById<ImageView>(ViewIds.vImage).visibility = View.VISIBLE
                    if (sizes != null) {
                        Glide.with(context!!)
                            .setDefaultRequestOptions(requestOptions)
                            .applyDefaultRequestOptions(RequestOptions.overrideOf(sizes[0], sizes[1]))
                            .load(imageResourceId).into(view.findViewById<ImageView>(ViewIds.vImage))
                    } else {
                        // Without sizes, the resource is set directly, skipping Glide and its
                        // request options.
                        view.findViewById<ImageView>(ViewIds.vImage).setImageResource(imageResourceId)
                    }
                }
            }
        }

        fun bindLastTime(item: MenuItem2) {
            // endTime is taken as milliseconds and split into hours, minutes and seconds, each
            // zero-padded to two digits. For example, 3725000 gives 3725 s, which is 1 h, 2 min
            // and 5 s, shown as "01:02:05". Whole days are dropped by the % 86400.
            val secondsLefts = item.endTime / 1000
            val seconds = secondsLefts % 60
            val minutes = secondsLefts % 3600 / 60
            val hours = secondsLefts % 86400 / 3600
            var secString = seconds.toString()
            var minutesString = minutes.toString()
            var hoursString = hours.toString()
            if (seconds < 10) secString = "0$secString"
            if (minutes < 10) minutesString = "0$minutesString"
            if (hours < 10) hoursString = "0$hoursString"
            view.findViewById<TextView>(ViewIds.last_time).text = hoursString + ":" + minutesString + ":" + secString
        }

        fun bindProgress(item: MenuItem2) {
            val progressLefts = item.startTime
            val totalProgress = item.endTime
            val progressbar = view.findViewById<CustomNoPaddingProgressBar>(ViewIds.no_padding_progressbar)
            // Passes startTime as the progress value and endTime as the total, both unchanged.
            progressbar.setProgressValues(progressLefts, totalProgress)
        }

        fun bindTitle(item: MenuItem2) {
            val title = item.label
            // label wins when it is non-empty. Otherwise a non-zero flags value is used as a
            // string resource id. With neither, the title stays hidden from bind.
            if (title != null && title.isNotEmpty()) {
                view.findViewById<TextView>(ViewIds.vTitle).visibility = View.VISIBLE
                view.findViewById<TextView>(ViewIds.vTitle).text = title
            } else {
                val titleResourceId = item.flags
                if (titleResourceId != 0) {
                    view.findViewById<TextView>(ViewIds.vTitle).visibility = View.VISIBLE
                    view.findViewById<TextView>(ViewIds.vTitle).setText(titleResourceId)
                }
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
        }

        override fun onLongClick(v: View?): Boolean {
            listener?.onItemLongPressed(item)
            // Returning true consumes the press, so no click follows it.
            return true
        }
    }

    val context: Context?
        get() = mContext

    val listener: ItemListener?
        get() = mListener
}
