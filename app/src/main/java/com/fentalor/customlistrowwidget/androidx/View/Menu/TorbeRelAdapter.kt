/*
 * Shows a list of TorbeRelItem as text cells followed by one extra "..." cell, using a layout
 * chosen by the SortType. There is one cell per episode plus the trailing cell. The cell at
 * selectedPosition is drawn with a highlight, and while it is being bound it reports itself to the
 * TorbeRelListener. Setting selectedPosition therefore rebinds every cell and fires a selection
 * callback. That callback reports the trailing cell as viewAll = true instead of an item.
 */
package com.fentalor.customlistrowwidget.androidx.View.Menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources.color.AppLayouts
import app.resources.color.ColorResources
import app.resources.color.DrawableIds
import app.resources.color.ViewIds
import app.ui.animation.ScaleHelper
import app.torberel.model.TorbeRelConfig.SortType
import app.torberel.model.TorbeRelItem

class TorbeRelAdapter (
    private val context: Context?, private val episodes: List<TorbeRelItem>?, private val displayMode: SortType?, private val listener: TorbeRelListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = javaClass.simpleName
    /**
     * Only written through isViewInFocus; nothing in this adapter reads it.
     */
    var isVisible: Boolean = false

    fun isViewInFocus(inFocus: Boolean) {
        isVisible = inFocus
    }

    /**
     * The two type constants only need to differ from each other and from 0, the default type used
     * when displayMode is null.
     */
    private val episodeViewType = 291
    private val subtitleViewType = 801

    /**
     * -1 matches no cell, so nothing is highlighted and no selection callback fires until a real
     * index is set.
     */
    var selectedPosition = -1  // This holds the default position to be focused on
        set(value) {
            field = value
            notifyDataSetChanged()  // Notify adapter when position is updated
        }

    /**
     * For example, 5 episodes give 6 cells: positions 0 to 4 are items and 5 is the "..." cell. A
     * null or empty list gives 0 cells, with no trailing cell.
     */
    override fun getItemCount(): Int {
        return if(!episodes.isNullOrEmpty()) episodes.size + 1 else 0
    }

    /**
     * The last position always uses the episode layout, whatever the sort mode is.
     */
    override fun getItemViewType(position: Int): Int {
        if(position == itemCount - 1) return episodeViewType

        displayMode?.let {
            return when (it) {
                SortType.EPISODE_NUMBER -> episodeViewType
                SortType.SUBTITLE -> subtitleViewType
            }
        }
        // A null displayMode gives type 0, which onCreateViewHolder sends to its else branch, the
        // episode layout.
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TorbeRelViewHolder) {
            // Any rebind of the selected cell, such as after notifyDataSetChanged or a scroll back
            // into view, calls the listener again.
            holder.bind(position, position == selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == episodeViewType) {
            val view = LayoutInflater.from(context).inflate(AppLayouts.widget_quick_watch_episode, parent, false)
            TorbeRelViewHolder(view)
        } else if (viewType == subtitleViewType){
            val view = LayoutInflater.from(context).inflate(AppLayouts.widget_quick_watch_subtitle, parent, false)
            TorbeRelViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(AppLayouts.widget_quick_watch_episode, parent, false)
            TorbeRelViewHolder(view)
        }
    }

    inner class TorbeRelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // With a null context the cell keeps its unscaled margins and text size.
            if (context != null) {
                val scaleHelper = ScaleHelper(context)
                itemView.findViewById<TextView>(ViewIds.episode_id)
                    .let { v -> scaleHelper.applyMargins(v, 4, right = 4) }

                itemView.findViewById<TextView>(ViewIds.episode_id)
                    .let { v -> scaleHelper.scaleTextSize(v) }
            }
        }

        fun bind(position: Int, isDefault: Boolean) {
            if(episodes == null) return

            if (position == itemCount - 1) {
                itemView.findViewById<TextView>(ViewIds.episode_id).text = "..."
            } else {
                // A null displayMode leaves item cells with empty text.
                itemView.findViewById<TextView>(ViewIds.episode_id).text = when (displayMode) {
                    null -> ""
                    SortType.EPISODE_NUMBER -> episodes[position].name as String
                    SortType.SUBTITLE -> episodes[position].subtitle as String
                }
            }


            // Both branches set the background and text color, so a recycled cell never keeps the
            // styling of its previous position.
            if (isDefault) {
                itemView.findViewById<TextView>(ViewIds.episode_id).setBackgroundResource(DrawableIds.square_bordershape)
                if (context != null)
                    itemView.findViewById<TextView>(ViewIds.episode_id).setTextColor(ContextCompat.getColor(context, ColorResources.vidol_yellow))
                listener?.let {
                    // The trailing cell uses the defaults position 0 and item null, with viewAll
                    // set to true.
                    if (position == itemCount - 1) it.onTorbeRelItemSelect(viewAll = true)
                    else it.onTorbeRelItemSelect(position, episodes[position])
                }
            } else {
                itemView.findViewById<TextView>(ViewIds.episode_id).setBackgroundResource(DrawableIds.bg_quick_watch_episode)
                if (context != null)
                    itemView.findViewById<TextView>(ViewIds.episode_id).setTextColor(ContextCompat.getColor(context, ColorResources.white))
            }
        }
    }

    /**
     * Default arguments let the caller pass only the fields that apply: an index and item for a
     * real cell, or viewAll alone.
     */
    interface TorbeRelListener {
        fun onTorbeRelItemSelect(position: Int = 0, item: TorbeRelItem? = null, viewAll: Boolean = false)
    }
}
