/*
 * Shows the items of a DialogConfig as a RecyclerView list of focusable rows that are moved
 * through with a key pad. The adapter reads the items and a starting selected position from the
 * config. Each bind stores the row's position and item in its holder, sets the title text, and
 * asks the row at selectedPosition to take focus. Clicks, focus gains and an up key on the first
 * row are passed to the MenuListener. A click also moves selectedPosition, which rebinds every row
 * so focus follows the clicked one.
 */
package com.fentalor.customlistrowwidget.androidx.View.Menu

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.color.AppLayouts
import app.resources.color.ViewIds
import app.ui.animation.ScaleHelper
import app.dialog.config.DialogConfig
import app.dialog.config.DialogItem

class MenuAdapter(
    private val context: Context,
    private val menuBuilder: DialogConfig,
    private val listener: MenuListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = javaClass.simpleName

    /**
     * Starts at the config's limit value; each assignment rebinds all rows, so the row at the new
     * index requests focus again.
     */
    var selectedPosition =  menuBuilder.limit // This holds the default position to be focused on
        set(value) {
            field = value
            notifyDataSetChanged() // Notify adapter when position is updated
        }

    /**
     * A null list gives a count of 0, so no rows are created or bound.
     */
    private var items: List<DialogItem>? = menuBuilder.items

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view =
            LayoutInflater.from(context).inflate(AppLayouts.widget_custom_menu_item, parent, false)
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MenuViewHolder) {
            items?.let {
                val menuItem = it[position]
                val isDefault = position == selectedPosition
                holder.bind(position, menuItem, isDefault)
            }
        }
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * One holder listens to its own row for clicks, focus and keys, and reports the position and
     * item stored by the last bind.
     */
    inner class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        private var position: Int = 0
        private var menuData: DialogItem? = null

        init {
            // Scaling is done once per holder when it is created, not on every bind, because
            // holders are reused for other positions.
            val scaleHelper = ScaleHelper(context)
            itemView.findViewById<RelativeLayout>(ViewIds.vRoot)
                .let { v -> scaleHelper.resizeLayoutParams(v) }

            itemView.findViewById<TextView>(ViewIds.vMenuTitle)
                .let { v -> scaleHelper.scaleTextSize(v) }

            itemView.setOnClickListener(this) // Handle click events
            (itemView.setOnFocusChangeListener(this)) // Handle focus changes
            itemView.setOnKeyListener(this) // Handle key events
        }

        fun bind(position: Int, menuDataBuilder: DialogItem, isDefault: Boolean) {
            this.position = position
            Log.w(tag, "mPosition: $position")
            Log.w(tag, "isDefaultPosition: $isDefault")
            // Set before the focus request, whose focus callback reads it.
            menuData = menuDataBuilder
            if (isDefault) {
                itemView.requestFocus() // Focus on the desired item
            }

            // If the title is null or empty and kind is 0, the TextView keeps whatever text it
            // already had.
            val title = menuDataBuilder.title
            if (null != title && title.isNotEmpty()) {
                itemView.findViewById<TextView>(ViewIds.vMenuTitle).text = title
            }

            // A non-zero kind is read as a string resource and overrides any title set just above.
            val kind = menuDataBuilder.kind
            if (kind != 0) {
                itemView.findViewById<TextView>(ViewIds.vMenuTitle).text = context.getText(kind)
            }
        }

        /**
         * The listener is called before the selection changes; the setter then rebinds all rows,
         * and the clicked row requests focus.
         */
        override fun onClick(view: View) {
            listener.onItemClick(position, menuData)
            selectedPosition = position // Mark the clicked item as selected
        }

        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                Log.w(tag, "focus mPosition: $position")
                listener.onItemFocus(position, menuData) // Notify listener
            }
        }

        /**
         * Only key-down events are handled. Up on row 0 reports the top edge but returns false, so
         * normal focus search still runs. Left is always consumed, and every other key falls
         * through.
         */
        override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (event != null) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            Log.w(tag, "onkey mPosition: $position")
                            if (position == 0) {
                                listener.onEdgeReached(MenuListener.FocusDirection.UP)
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            return true // Consume the event and don't move to the left
                        }
                    }
                }
            }

            return false // Allow default behavior for other keys
        }
    }
}
