/*
 * Shows one icon per DialogItem beside the text menu, drawing the focused row at full opacity with
 * an alternate icon and marking the selected row. selectedPosition and focusPosition both start at
 * the config's limit. CustomMenu changes them through setSelectedPosition and setFocusPosition,
 * and each call redraws every row with notifyDataSetChanged.
 */
package com.fentalor.customlistrowwidget.androidx.View.Menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.widget_custom_icon_menu_item.view.*

import tv.listrow.widget.R
import app.ui.animation.ScaleHelper
import app.dialog.config.DialogConfig
import app.dialog.config.DialogItem

class IconMenuAdapter(
    private var context: Context,
    private var menuBuilder: DialogConfig,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mTag: String = IconMenuAdapter::class.java.simpleName
    /**
     * Read once at construction, so a later reassignment of the config's items is not seen; null
     * yields zero rows.
     */
    private var menuItems: List<DialogItem>? = menuBuilder.items
    private var selectedPosition: Int = menuBuilder.limit
    /**
     * -1 or any out-of-range value matches no row, leaving all rows dim with their unfocused icon.
     */
    private var focusPosition: Int = selectedPosition

    inner class MenuItemViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        init {
            // 在每個 ViewHolder 實例初始化時，更新佈局大小和邊距
            val layoutParamsHelper = ScaleHelper(context)
            layoutParamsHelper.apply {
                resizeAndApplyMargins(itemView.vMenuSelectMark, left = 5) // 設定偏移
                resizeAndApplyMargins(itemView.vMenuIcon, left = 16, right = 20) // 設定偏移
            }
        }

        /**
         * Icon choice: a non-empty positiveText loads that URL. Otherwise, when both iconResource
         * and titleResource differ from -1, the focused row shows titleResource and the others
         * iconResource. If either is -1, a white person icon marks focus and a black one the rest.
         * Example: focusPosition 2 gives row 2 alpha 1 and its alternate icon, and other rows 0.5.
         */
        fun bind(position: Int, menuDataBuilder: DialogItem, isSelected: Boolean) {
            // Holders are recycled, so the old icon and its pending load are cleared before the new
            // one loads.
            Glide.with(itemView.context).clear(itemView.vMenuIcon)
            itemView.vMenuIcon.setImageDrawable(null)

            val url = menuDataBuilder.positiveText
            var defaultIconId = menuDataBuilder.iconResource
            val menuTag = menuDataBuilder.titleResource

            if (!url.isNullOrEmpty()) {
                Glide.with(itemView.context)
                    .setDefaultRequestOptions(
                        RequestOptions()
                            .fitCenter().format(DecodeFormat.PREFER_RGB_565)
                    )
                    .load(url)
                    .into(itemView.vMenuIcon)

                itemView.alpha = 0.5f
            } else {
                if (defaultIconId != -1 && menuTag != -1) {
                    if (focusPosition == position) {
                        itemView.vMenuIcon.setImageResource(menuTag)
                    } else {
                        itemView.vMenuIcon.setImageResource(defaultIconId)
                    }
                } else {
                    if (focusPosition == position) {
                        itemView.vMenuIcon.setImageResource(R.drawable.ic_person_white_24dp)
                    } else {
                        itemView.vMenuIcon.setImageResource(R.drawable.ic_person_black_24dp)
                    }
                }
            }

            // Opacity depends only on focus, not on selection.
            if (focusPosition == position) {
                itemView.alpha = 1f
            } else {
                itemView.alpha = 0.5f
            }

            // 更新選中狀態。
            if (isSelected) {
                itemView.vMenuSelectMark.visibility = View.VISIBLE
            } else {
                itemView.vMenuSelectMark.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_custom_icon_menu_item, parent, false)
        return MenuItemViewHolder(view)
    }

    fun setFocusPosition(position: Int) {
        mTag.print("===== setFocus $position =====")
        this.focusPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount() = menuItems?.size ?: 0

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // Only MenuItemViewHolder rows are bound; with a null list nothing is bound.
        if (holder is MenuItemViewHolder) {
            menuItems?.let {
                val menuModelBuilder = it[pos]
                holder.bind(pos, menuModelBuilder, pos == selectedPosition)
            }
        }
    }
}
