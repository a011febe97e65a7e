package com.mivenix.NewVidol.View.Home

import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import com.fentalor.customlistrowwidget.androidx.View.CustomView.CustomGridItemPresenter
import com.fentalor.customlistrowwidget.androidx.View.CustomView.CustomVerticalGridRowPresenter
import com.mivenix.NewVidol.View.Programme.FavoriteProgramme
import com.mivenix.NewVidol.View.Programme.FavoriteProgrammeDialog
import com.mivenix.NewVidol.View.Programme.FavoriteProgrammeDialog.FavoriteProgrammeListener
import com.mivenix.tv.R
import com.belrenor.vdapi.model.EpgItem
import com.belrenor.vdapi.model.ResponseErr
import com.belrenor.vdapi.retrofit.manager.ApiController
import app.slideshow.config.content.ItemInfo
import app.slideshow.config.Margins
import app.menu.model.MenuItem2
import app.menu.model.MenuItem2.MenuType
import app.callback.DialogActionListener
import app.callback.ItemListener
import app.callback.MessageListener
import app.dialog.ui.CustomDialogFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.LinkedList

/**
 * Handles a list of watch histories or favorites
 */
class ContentListFragment : VerticalGridSupportFragment() {

    /**
     * readArguments expects the content type under the first key and the list under the second.
     */
    companion object {

        private val CONTENT_TYPE_KEY = "contentType"
        private val CONTENT_LIST_KEY = "contentList"

        fun getContentTypeKey(): String {
            return CONTENT_TYPE_KEY
        }

        fun getContentListKey(): String {
            return CONTENT_LIST_KEY
        }
    }

    private val logTag = javaClass.getSimpleName()

    private var emptyStateListener: MessageListener? = null
    // the type of this category
    private var contentType: MenuType? = null
    // watch histories
    private var epgItems: LinkedList<EpgItem>? = null
    // favorite programmes
    private var favoriteProgrammes: MutableList<FavoriteProgramme>? = null
    // leanback adapter
    var gridAdapter: ArrayObjectAdapter? = null
        /**
         * Set only by setupRows; other classes can only read it.
         */
        private set
    // the current selected item
    var selectedItem: Any? = null
    // favorite dialog
    private var favoriteDialog: FavoriteProgrammeDialog? = null
    private val columnCount = 4

    /**
     * Item listener, asks the user to confirm removing the item
     */
    private val itemListener = object : ItemListener {
        override fun onItemLongPressed(item: Any?) {
            // Stored even for items that open no dialog; onPositiveClick reads it later.
            selectedItem = item

            if (item is MenuItem2) {

                // confirmation message for the type of the item
                val message = when (item.type) {
                    // History items mention the label and episode number; any other type gets an
                    // empty message.
                    MenuType.HISTORY -> String.format(getString(R.string.alert_watchhistory_message), item.label, item.position)
                    MenuType.FAVORITE -> String.format(getString(R.string.alert_favorite_message), item.label)
                    else -> ""
                }

                val builder = ItemInfo.ItemInfoBuilder
                builder.create()
                // The dialog's image, link and subtitle fields carry the delete, cancel and
                // confirm texts.
                builder.withImageUrl(getString(R.string.alert_delete))
                builder.withTitle(message)
                builder.withLink(getString(R.string.cancel))
                builder.withSubtitle(getString(R.string.confirm))
                val itemInfo = builder.build()

                showConfirmDialog(itemInfo)
            }
        }
    }

    /**
     * Dialog listener, removes the selected item when the user confirms
     */
    private val dialogListener = object : DialogActionListener {
        // History items are deleted right away; for favorites only a FavoriteProgrammeDialog is
        // built here, and the grid item goes away later in onFavoriteChanged.
        override fun onPositiveClick() {

            if (selectedItem != null) {
                when (contentType) {
                    MenuType.HISTORY -> {
                        if (selectedItem is MenuItem2) removeFromWatchHistory(selectedItem as MenuItem2)
                    }
                    MenuType.FAVORITE -> {
                        if (selectedItem is MenuItem2) {
                            openFavoriteDialog(selectedItem as MenuItem2)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Favorite listener
     */
    private val favoriteListener = object : FavoriteProgrammeListener {

        //the selected programme was removed from favorite
        override fun onFavoriteChanged() {
            // remove the selected item
            gridAdapter?.remove(selectedItem)
            // Removing the last item shows the no-favorite message.
            if (gridAdapter!!.size() == 0) {
                if (emptyStateListener != null) emptyStateListener!!.onTextSubmitted(getString(R.string.no_favorite_programme))
            }
        }

        // When loading fails the dialog is never shown, so nothing is removed; state is not used.
        override fun onFavoriteStateLoaded(loaded: Boolean, state: Int) {
            if (loaded) {
                favoriteDialog?.showDialog()
            }
        }
    }

    /**
     * Reads the argument, the type of the category
     */
    fun readArguments() {

        // Without arguments or a content type, contentType stays null and populateAdapter adds
        // nothing.
        if (getArguments() != null && getArguments()!!.get(CONTENT_TYPE_KEY) != null) {
            //set type
            contentType = getArguments()!!.get(CONTENT_TYPE_KEY) as MenuType

            when (contentType) {
                MenuType.HISTORY -> {
                    //read the list of watch histories
                    if (getArguments()!!.getSerializable(CONTENT_LIST_KEY) is LinkedList<*>) {

                        epgItems = getArguments()!!.getSerializable(
                            CONTENT_LIST_KEY) as LinkedList<EpgItem>;

                        getString(R.string.shortcut_keep_watching)
                    }
                }
                MenuType.FAVORITE -> {
                    //the first element holds the favorite programmes
                    val list = getArguments()!!.getSerializable(CONTENT_LIST_KEY) as ArrayList<*>
                    // An empty list leaves favoriteProgrammes null, so the no-favorite message
                    // shows.
                    if (list.size > 0) {
                        favoriteProgrammes = list[0] as MutableList<FavoriteProgramme>
                    }

                    getString(R.string.shortcut_my_favorite)
                }
                else -> {}
            }
        }
    }

    /**
     * Fills the adapter with the items of the current content type
     *
     * @param arrayAdapter: Adapter instance
     */
    fun populateAdapter(arrayAdapter: ArrayObjectAdapter) {

        when (contentType) {
            MenuType.HISTORY ->  {
                epgItems?.forEach {
                    // a title made of two parts split by '#' is shortened to the second part
                    var title = it.title
                    // Only a title with exactly one '#' is shortened, e.g. "Drama # Ep 3" becomes
                    // "Ep 3"; "a#b#c" or a title with no '#' stays whole.
                    val data = it.title?.split("#")
                    if (data != null && data.size == 2) {
                        title = data[1].trim()
                    }

                    //builder for history item
                    val builder = MenuItem2.MenuItemBuilder
                    builder.create()
                    // priority holds the id read back by removeFromWatchHistory, and position
                    // holds the episode number shown in the confirmation message.
                    builder.withPriority(it.id)
                    builder.withPosition(it.episode_number)
                    builder.withTitle(it.image_url_m)
                    builder.withStartTime(it.film_length)
                    builder.withEndTime(it.time_played)
                    builder.withLabel(it.programme_name)
                    builder.withThumbnailUrl(title)
                    builder.withType(contentType)
                    builder.withSizes(intArrayOf(400, 224))

                    arrayAdapter.add(builder.build())
                }

                if (arrayAdapter.size() == 0) {
                    emptyStateListener?.onTextSubmitted(getString(R.string.no_history))
                }
            }
            MenuType.FAVORITE -> {
                favoriteProgrammes?.forEach {
                    //build favorite menu item
                    val builder = MenuItem2.MenuItemBuilder
                    builder.create()
                    builder.withReserve(it.id)
                    builder.withTitle(it.title)
                    builder.withLabel(it.label)
                    builder.withType(contentType)
                    builder.withSizes(intArrayOf(400, 224))
                    // The whole FavoriteProgramme goes along as the tag so openFavoriteDialog can
                    // read its id and name.
                    builder.withTag(it)

                    arrayAdapter.add(builder.build())
                }

                if (arrayAdapter.size() == 0) {
                    emptyStateListener?.onTextSubmitted(getString(R.string.no_favorite_programme))
                }
            }
            else -> {}
        }

        // Runs after every fill, right after any empty-state message, and also when the content
        // type is unknown.
        emptyStateListener?.onDismissed()
    }

    /**
     * Shows a confirmation dialog
     *
     * @param item: Content of the dialog
     *
     */
    fun showConfirmDialog(item: ItemInfo?) {

        // Without a fragment manager no dialog appears, so the item cannot be removed.
        if (fragmentManager != null) {
            val selectedIconFragment = CustomDialogFragment()
            selectedIconFragment.setItem(item)
            selectedIconFragment.setListener(dialogListener)
            selectedIconFragment.show(fragmentManager!!.beginTransaction(), "customDialog")
        }
    }

    /**
     * Opens the favorite dialog for the programme of the selected item
     *
     * @param item: An instance of selected item
     */
    fun openFavoriteDialog(item: MenuItem2) {

        // The tag holds the FavoriteProgramme stored by populateAdapter.
        val favorite = item.tag as FavoriteProgramme

        // A favorite with id -1 or no name gets no dialog, so confirming does nothing.
        if (context != null
            && favorite.id != -1
            && favorite.name != null) {

            // The dialog is only constructed here; it is shown in onFavoriteStateLoaded once its
            // state has loaded.
            favoriteDialog = FavoriteProgrammeDialog(context!!,
                favorite.id, favorite.name!!, favoriteListener)
        }
    }

    /**
     * Removes the selected item from watch history
     *
     * @param item: An instance of selected item
     */
    fun removeFromWatchHistory(item: MenuItem2) {

        // priority holds the EpgItem id set in populateAdapter, and that id is what the delete
        // request sends.
        val historyId = item.priority

        //remove from watch history
        ApiController.getInstance().deleteFromWatchHistory(context, historyId, object : Callback<ResponseErr> {
            override fun onResponse(call: Call<ResponseErr>, response: Response<ResponseErr>) {
                // A screen left before the answer has nothing to update or tell.
                if (!isAdded) return
                // The failure toast shows for a non-2xx reply, a missing body or any status code
                // other than 0; a network failure in onFailure shows nothing.
                var flag = false

                if (response.isSuccessful && response.body() != null) {

                    val bodyR = response.body()!!

                    //status code 0 means the item was removed
                    if (bodyR.status_code == 0) {

                        // With no adapter the item stays on screen, but the success toast still
                        // shows.
                        if (gridAdapter != null) {
                            //remove the item from the list of watch histories
                            gridAdapter!!.remove(item)

                            if (gridAdapter!!.size() == 0) {
                                if (emptyStateListener != null) emptyStateListener!!.onTextSubmitted(getString(R.string.no_history))
                            }
                        }

                        //inform the user
                        Toast.makeText(context, getString(R.string.remove_watchhistory_success), Toast.LENGTH_LONG).show()

                        flag = true
                    }
                }

                if (!flag) {
                    //inform the user the failure
                    Toast.makeText(context, getString(R.string.remove_watchhistory_failed), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<ResponseErr>, t: Throwable) {}
        })
    }

    fun setEmptyStateListener(listener: MessageListener) {
        emptyStateListener = listener
    }

    /**
     * Setup rows will create an adapter for fragment, attach the item listener
     */
    fun setupRows() {

        //margins for the grid view
        val marginsBuilder = Margins.MarginsBuilder
        marginsBuilder.create()
        marginsBuilder.withLeft(30)
        marginsBuilder.withRight(30)
        marginsBuilder.withTop(30)
        marginsBuilder.withBottom(30)
        val margins = marginsBuilder.build()

        val presenter = CustomVerticalGridRowPresenter(columnCount, margins, 2)
        presenter.setNumberOfColumns(columnCount)
        setGridPresenter(presenter)

        gridAdapter = ArrayObjectAdapter(
            CustomGridItemPresenter(getContext(), itemListener))
        setAdapter(gridAdapter)

        // postpone preparation of programme adapter
        if (gridAdapter != null) {
            // The entrance transition is held until the posted block has filled the adapter and
            // called startEntranceTransition, one second later on the thread that ran onCreate.
            prepareEntranceTransition() // the entrance transition waits for the data

            Handler().postDelayed({
                //populate adapter with data
                populateAdapter(gridAdapter!!)

                startEntranceTransition()
            }, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are read first so the content type and lists are set before setupRows
        // schedules the fill.
        readArguments()
        setupRows()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
