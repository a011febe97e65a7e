/*
 * Makes the category page into the home page: it pins the menu id argument before the parent's
 * onCreate reads it, adds a shortcut row of four image cards before the parent refreshes its rows,
 * and wraps the parent's click and selection listeners. Shortcut cards open the grid or rank
 * screen; every other click and all selections still reach the parent's handlers, then the
 * activity's listener.
 */
package com.mivenix.NewVidol.View.Home

import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import app.menu.model.MenuItem2.MenuType
import app.slideshow.config.view.ItemViewConfig
import app.slideshow.config.view.SlideShowSettings
import app.slideshow.transition.TransitionPhase
import com.belrenor.vdapi.model.EnumClass.RankType
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BaseBrowseFragment
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BuilderListRow
import com.fentalor.customlistrowwidget.androidx.View.CustomView.CustomItemPresenter
import com.mivenix.tv.R
import java.io.Serializable

/**
 * The home page: the home menu's rows, as a category page shows them, then the shortcut row to
 * keep watching, my favourites, rank and hot. Selections are reported to the activity.
 */
class HomeFragment : CategoryFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the parent reads the home menu id; other arguments are kept
        // and only this key is overwritten.
        arguments = (arguments ?: Bundle()).apply { putInt(getMenuIdKey(), HOME_MENU_ID) }
        super.onCreate(savedInstanceState)
    }

    fun getSelectedRowIndex() = selectedPosition

    override fun refreshRows() {
        // Added before super.refreshRows runs; with no adapter yet no row is added.
        rowsAdapter?.add(shortcutRow())
        super.refreshRows()
    }

    private fun shortcutRow(): BuilderListRow {
        val cards = ArrayObjectAdapter(CustomItemPresenter(context, null, ItemViewConfig.LayoutType.IMAGE))
        listOf<Pair<Int, Serializable>>(R.string.shortcut_keep_watching to MenuType.HISTORY, R.string.shortcut_my_favorite to MenuType.FAVORITE,
            R.string.shortcut_rank to RankType.RANK, R.string.shortcut_hot to RankType.HOT).forEachIndexed { index, (title, target) ->
            cards.add(ItemViewConfig.ItemViewConfigBuilder.run {
                // Elevation is the card's index, 0 to 3 in the order listed.
                create(elevation = index)
                withLayoutType(ItemViewConfig.LayoutType.IMAGE)
                withImageUrl(getString(title))
                withDimensions(intArrayOf(400, 224))
                withTextSize(R.drawable.bg_general_item_focus)
                withExtra(target)
                build()
            })
        }
        val settings = SlideShowSettings.SlideShowSettingsBuilder.run {
            create()
            withTransition(TransitionPhase.START)
            withMargins(0, 30, 10, 0)
            build()
        }
        return BuilderListRow(HeaderItem(SHORTCUT_ROW_ID, ""), cards, settings)
    }

    override fun setupListeners() {
        super.setupListeners()
        // Read after super.setupListeners set it, so the wrapper can fall back to the parent's
        // handling.
        val cardClicks = onItemViewClickedListener
        setOnItemViewClickedListener { viewHolder, item, rowViewHolder, row ->
            val target = (item as? ItemViewConfig)?.extra
            // Only shortcut extras open a screen: a menu type the grid, a rank type the rank
            // screen, each given the type under RankFragment's content-type key.
            if (target is Serializable && (target is MenuType || target is RankType)) {
                val screen = if (target is MenuType) VerticalGridActivity::class.java else RankActivity::class.java
                startActivity(android.content.Intent(context, screen).putExtra(RankFragment.contentTypeKey, target))
            } else {
                cardClicks.onItemClicked(viewHolder, item, rowViewHolder, row)
            }
        }
        val cardSelections = onItemViewSelectedListener
        setOnItemViewSelectedListener { viewHolder, item, rowViewHolder, row ->
            cardSelections.onItemSelected(viewHolder, item, rowViewHolder, row)
            // selectedPosition is the row index, so only the first row reports TOP; with no
            // listener nothing is reported.
            listener?.onPositionChanged(if (selectedPosition == 0) BaseBrowseFragment.RowPosition.TOP else BaseBrowseFragment.RowPosition.OTHER)
            listener?.onDataBuilderSelected(item as? ItemViewConfig)
        }
    }

    companion object {
        private const val HOME_MENU_ID = 19
        private const val SHORTCUT_ROW_ID = -1L
    }
}
