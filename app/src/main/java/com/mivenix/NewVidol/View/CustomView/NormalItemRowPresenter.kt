/*
 * Presents a Leanback list row with a horizontal grid, an optional over-18 confirmation overlay
 * and a caption animation, and reports grid state to a GridListener. bindRow stores the row,
 * resets the init flag, may hide the grid and registers for layout-completed callbacks. For
 * full-screen rows it also records the view by header id and wires the yes and no buttons. Each
 * layout completion notifies dataBuilder, but only the first after a bind fires onGridScrolled and
 * the posted caption animation. Both flags live on the presenter, so every holder it creates
 * shares them.
 */
package com.mivenix.NewVidol.View.CustomView

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.RecyclerView
import app.listrow.widget.R
import app.callback.GridListener
import app.ui.animation.AnimationController
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BaseRowPresenter
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BuilderListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

class NormalItemRowPresenter(
    var mContext: Context? = null,
    launchType: Int = 1,
     var dataBuilder: GridListener? = null,
    private val keepHeader: Boolean = false
) : BaseRowPresenter(launchType, keepHeader) {
    /**
     * Grid of the most recently created holder, not necessarily the last bound one.
     */
    private var lastCreatedGridView: HorizontalGridView? = null
    /**
     * Maps a row's header id to its holder view; filled only for fullScreen rows and read in
     * updateAskEighteen, and a repeated id overwrites the earlier view.
     */
    private val viewsByRowId: MutableMap<Long, View> = LinkedHashMap()

    /**
     * Shared by all holders: any bindRow resets it and any layout completion sets it, so the
     * one-time block runs after the first layout following the latest bind, whichever holder that
     * is.
     */
    var horizontalGridViewInitFinished = false
    /**
     * After yes is clicked in any row, showAskEighteen shows no overlay for any row until no is
     * clicked.
     */
    private var askEighteenDone = false

    override fun isStartAligned(): Boolean {
        return keepHeader
    }


    override fun createRowViewHolder(parent: ViewGroup?): ListRowPresenter.ViewHolder? {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.custom_list_row_normal_item_description, null)
        lastCreatedGridView = view.findViewById<HorizontalGridView?>(R.id.row_content)
        return NormalItemViewHolder(view)
    }

    override fun getHorizontalGridView(): HorizontalGridView? {
        return lastCreatedGridView
    }

    /**
     * bindRow runs before super so the listener and grid visibility are set before the base
     * presenter binds the items.
     */
    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
        if (holder is NormalItemViewHolder) {
            holder.bindRow(item)
        }
        super.onBindRowViewHolder(holder, item)
    }

    enum class Direction {
        INCREASE, DECREASE
    }

    inner class NormalItemViewHolder(private val view: View) :
        ListRowPresenter.ViewHolder(
            view,
            view.findViewById<HorizontalGridView?>(R.id.row_content),
            this@NormalItemRowPresenter
        ), OnLayoutCompletedListener, View.OnKeyListener, View.OnClickListener {
        private var currentRow: BuilderListRow? = null

        override fun onLayoutCompleted(state: RecyclerView.State) {
            // Holders without a BuilderListRow or its config send no callbacks.
            val row = currentRow ?: return
            val config = row.getListRowBuilder() ?: return

            // Runs on every layout pass: loop rows are reset each time, while other rows get
            // startIndex and this holder's grid.
            if (config.loop) {
                dataBuilder?.onGridReset()
            } else {
                dataBuilder?.onGridReady(config.startIndex, gridView)
            }
            // Runs only on the first layout after a bind: loop rows also get onGridScrolled, and a
            // caption row with a selectedIndex is revealed and animated.
            if (!horizontalGridViewInitFinished) {
                if (config.loop) {
                    dataBuilder?.onGridScrolled()
                }

                //是否顯示目前選到的項目的description, 只會在這裡初始化顯示
                if (config.showCaption && config.selectedIndex != -1 && mContext != null && gridView != null) {
                    // Posted so it runs after the current layout pass. It shows this row's grid,
                    // hidden in bindRow, then animates at selectedIndex.
                    gridView!!.post {
                        gridView!!.visibility = View.VISIBLE
                        AnimationController.startAnimation(
                            mContext!!,
                            gridView!!,
                            config.selectedIndex
                        )
                    }
                }
            }
            // Set after every pass, so later relayouts skip the block above until bindRow resets
            // it.
            horizontalGridViewInitFinished = true
        }


        override fun onClick(v: View?) {
            if (v == null) return  // 空值檢查
            val id = v.id
            // Yes records the answer and removes the overlay; no only clears the flag and leaves
            // the overlay shown.
            when (id) {
                R.id.yes_btn -> {
                    askEighteenDone = true
                    updateAskEighteen(true)
                }

                R.id.no_btn -> {
                    askEighteenDone = false
                }

                else -> {}
            }
        }

        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (v == null || event == null) return false  // 避免空值


            // Only key-down is handled: DPAD_LEFT on no_btn and DPAD_RIGHT on yes_btn are consumed
            // so focus does not move in those directions, and all other keys and actions return
            // false for default handling.
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> if (v.id == R.id.no_btn) {
                        return true
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> if (v.id == R.id.yes_btn) {
                        return true
                    }
                }
            }
            return false
        }

        fun updateAskEighteen(removeEighteenPlus: Boolean = false) {
            // Falls back to id 0 when the row has no header item. With removeEighteenPlus true and
            // a view stored under that id, for example header id 5 registered in bindRow, the
            // stored view hides its overlay, shows its grid and focuses the grid's first child;
            // otherwise this holder's own view is uncovered without moving focus.
            var rowPosition = 0L
            val header = currentRow?.headerItem
            if (header != null) rowPosition = header.id
            if (removeEighteenPlus && viewsByRowId[rowPosition] != null) {
                val view = viewsByRowId[rowPosition]

                //移除了logo 直接顯示row
                view?.apply {
                    findViewById<RelativeLayout>(R.id.vAskEighteenGroup).visibility = View.GONE
                    findViewById<HorizontalGridView>(R.id.row_content).visibility = View.VISIBLE
                    val child =
                        findViewById<HorizontalGridView>(R.id.row_content).getChildAt(0)
                    child?.requestFocus()
                }
            } else {
                //移除了logo 直接顯示row
                view.apply {
                    findViewById<RelativeLayout>(R.id.vAskEighteenGroup).visibility = View.GONE
                    findViewById<HorizontalGridView>(R.id.row_content).visibility = View.VISIBLE
                }
            }
        }


        /**
         *  執行初始化，設置監聽事件
         * @param item
         */
        fun bindRow(item: Any?) {
            if (item is BuilderListRow) {
                currentRow = item

                // Resets the shared flag so the next layout completion runs the one-time block in
                // onLayoutCompleted.
                horizontalGridViewInitFinished = false


                //目前行的位置
                val rowId = item.headerItem.id
                val config = item.getListRowBuilder()
                if (config != null) {
                    // This holder's own grid, not the last created one.
                    val gridView = this.gridView
                    if (gridView != null) {
                        // INVISIBLE, unlike GONE, keeps the grid in layout so the layout-completed
                        // callback still fires; the posted block in onLayoutCompleted makes it
                        // visible before animating.
                        if (config.showCaption && config.selectedIndex != -1) {
                            gridView.visibility = View.INVISIBLE
                        }
                        gridView.addOnLayoutCompletedListener(this)
                    }


                    // Only full-screen rows are stored for updateAskEighteen and get the yes and
                    // no key and click handlers.
                    if (config.fullScreen) {
                        viewsByRowId[rowId] = view
                        view.findViewById<Button>(R.id.yes_btn).setOnKeyListener(this)
                        view.findViewById<Button>(R.id.yes_btn).setOnClickListener(this)
                        view.findViewById<Button>(R.id.no_btn).setOnKeyListener(this)
                        view.findViewById<Button>(R.id.no_btn).setOnClickListener(this)
                    }

                    // Padding is in pixels: loop rows get a left inset of 190 and a bottom of
                    // -100, and other rows reset to zero.
                    if (config.loop) {
                        view.setPadding(190, 0, 0, -100)
                    } else {
                        // A holder recycled from a loop row drops its offsets.
                        view.setPadding(0, 0, 0, 0)
                    }

                }
            }
        }

        fun showAskEighteen() {
            // Shows the overlay over an INVISIBLE grid and focuses yes; skipped once any row has
            // answered yes.
            if (!askEighteenDone) {
                view.findViewById<RelativeLayout>(R.id.vAskEighteenGroup)
                    .setVisibility(View.VISIBLE)
                view.findViewById<HorizontalGridView>(R.id.row_content)
                    .setVisibility(View.INVISIBLE)
                view.findViewById<Button>(R.id.yes_btn).requestFocus()
            }
        }
    }
}
