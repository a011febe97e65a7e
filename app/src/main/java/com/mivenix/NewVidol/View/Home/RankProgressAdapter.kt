/*
 * Draws a row of markers, one per ranked item, where only the marker at the selected position
 * shows its cover image. RankFragment creates it with the item count and moves the selection as
 * items gain focus.
 */
package com.mivenix.NewVidol.View.Home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mivenix.tv.R

class RankProgressAdapter(private val itemCount: Int) :
    RecyclerView.Adapter<RankProgressAdapter.ProgressViewHolder>() {
    /**
     * Starts at 0, so the first marker is lit before any selection. A value outside 0 to itemCount
     * - 1, such as -1, leaves every cover hidden.
     */
    private var selectedPosition = 0

    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView

        init {
            cover = itemView.findViewById(R.id.progress_item_cover)
        }
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    override fun onBindViewHolder(holder: ProgressViewHolder, position: Int) {
        // Visibility is set in both branches, because recycled views may still carry the previous
        // marker's state.
        if (position == selectedPosition) {
            holder.cover.visibility = View.VISIBLE
        } else {
            holder.cover.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProgressViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rank_progress_item, parent, false)
        return ProgressViewHolder(view)
    }

    /**
     * 設定選擇位置
     *
     * @param selectedPosition Int
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        // The whole list is rebound, so the old marker hides and the new one shows.
        notifyDataSetChanged()
    }
}
