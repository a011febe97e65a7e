/*
 * Shows a full-screen grid of either the user's watch history or their favorite programmes, chosen
 * by a MenuType extra in the launching intent. After a pause, each onResume first clears the lists
 * kept from the last load, then reads that type and calls loadContent. For a logged-in user,
 * loadContent fetches the data through ApiController. Otherwise history shows a login prompt and
 * favorites are read from preferences as JSON. Loaded data is filtered by the parental lock, kept
 * in fields and passed to a new ContentListFragment in its arguments bundle. The fragment reports
 * focus and clicks to the two listeners here, which highlight history items and start playback or
 * open a programme.
 */
package com.mivenix.NewVidol.View.Home

import android.os.Bundle
import android.view.View

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter

import app.analytics.tracking.event.EventTracker
import app.device.DeviceUtils
import app.device.PrefsHelper
import app.device.UserPrefs
import app.menu.model.MenuItem2
import app.menu.model.MenuItem2.MenuType
import app.callback.MessageListener
import app.ui.animation.ScaleHelper
import com.fentalor.customlistrowwidget.androidx.View.CustomView.CustomGridItemPresenter
import app.config.AppConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivenix.NewVidol.View.BasicActivity
import com.mivenix.NewVidol.View.Programme.FavoriteProgramme
import com.mivenix.NewVidol.View.Programme.ProgrammeFragment
import com.mivenix.login.LoginSelectActivity
import com.mivenix.player.PlayerNativeActivity
import com.mivenix.tv.R
import com.belrenor.vdapi.model.EpgItem
import com.belrenor.vdapi.retrofit.manager.ApiController
import com.belrenor.vdapi.retrofit.request.ApiForVideo

import java.util.LinkedList

import kotlinx.android.synthetic.main.activity_history.*
import kotlinx.android.synthetic.main.activity_history.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerticalGridActivity : BasicActivity(), MessageListener {

    /**
     * Read from the intent on every resume; while it is null, loadContent does nothing.
     */
    private var menuType: MenuType? = null
    private var contentFragment: ContentListFragment? = null
    private val className = javaClass.simpleName
    /**
     * Filled by loadContent, either by appending server results or by replacing the list with the
     * saved preference list. It is cleared by resetList so a reload after a pause does not append
     * duplicates.
     */
    private var favoriteProgrammes = mutableListOf<FavoriteProgramme>()
    /**
     * Replaced on each successful history response; under the parental lock it is a new filtered
     * list rather than the response body.
     */
    private var watchHistory: LinkedList<EpgItem>? = null
    /**
     * Set in onPause so the next onResume knows the lists hold data from an earlier load and must
     * be cleared first.
     */
    private var paused: Boolean = false
    /**
     * The last focused history item, kept so its focus group can be hidden when focus moves to
     * another item.
     */
    var selectedViewHolder: Presenter.ViewHolder? = null
        private set


    /**
     * Attached to the message group's action button in setupHeader; opens the login screen for a
     * result.
     */
    private val loginClickListener = object: View.OnClickListener{
        override fun onClick(v: View?) {
            DeviceUtils.startActivityForResultWithMap(this@VerticalGridActivity, LoginSelectActivity::class.java, 2184,
                null
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        setupHeader()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * The order matters: lists are cleared before readArgs and loadContent refill them. Content is
     * reloaded on every resume, so returning from login or playback shows fresh data.
     */
    override fun onResume() {
        super.onResume()
        if (paused){
            paused = false
            resetList()
        }
        readArgs()
        loadContent()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * MessageListener callback; this activity is given to the fragment as its empty-state
     * listener, so a dismissed message advances the progress bar.
     */
    override fun onDismissed() {
        hideLoading()
    }

    /**
     * Shows the text in the message area and hides the login action. Null or empty text leaves the
     * screen unchanged.
     */
    override fun onTextSubmitted(text: String) {
        if (!text.isNullOrEmpty()){
            message_group.visibility = View.VISIBLE
            message.text = text
            action.visibility = View.GONE
        }
    }

    /**
     * Handles focus changes in the grid; only history items that use the custom grid presenter get
     * focus styling.
     */
    val itemSelectedListener = OnItemViewSelectedListener { itemViewHolder, item, rowViewHolder, row ->

        val adapter = (contentFragment!!.adapter as ArrayObjectAdapter)
        adapter.indexOf(item)

        if (itemViewHolder != null && itemViewHolder is CustomGridItemPresenter.ItemViewHolder && item is MenuItem2)  {

            when(item.type){
                MenuType.HISTORY ->{

                    selectedViewHolder?.let { // first time will be null (will set selected)
                        if(it is CustomGridItemPresenter.ItemViewHolder){
                            it.setFocusGroupVisibility(View.INVISIBLE)
                        }
                    }

                    // Shows the new item's focus group and remembers it, so that exactly one
                    // history item at a time has its focus group visible.
                    itemViewHolder.setFocusGroupVisibility(View.VISIBLE)
                    setSelected(itemViewHolder)
                }
                else -> {}
            }
        }
    }


    val itemClickedListener = OnItemViewClickedListener { itemViewHolder, clickedItem, rowViewHolder, row ->
        clickedItem?.let {item->
            (item as? MenuItem2)?.let {menuItem ->
                run {
                    
                    when(menuItem.type){ 
                        MenuType.HISTORY -> {
                            // For history items, the menu item's priority field carries the
                            // episode id passed to the player.
                            val id = menuItem.priority

                            // The id goes into the shared DeviceUtils.pendingExtras map, which is
                            // then passed whole to the player activity.
                            DeviceUtils.pendingExtras.put("episodeId", id)
                            DeviceUtils.startActivityWithMap(this@VerticalGridActivity, PlayerNativeActivity::class.java, DeviceUtils.pendingExtras)

                            EventTracker.trackEvent(this@VerticalGridActivity, menuItem.label.toString(), id)
                        }
                        // Favorites open only when the fragment and its grid adapter exist and
                        // favorites have been loaded.
                        MenuType.FAVORITE -> {
                            if (contentFragment != null && contentFragment!!.gridAdapter != null){

                                val adapter = contentFragment!!.gridAdapter!!
                                if (favoriteProgrammes.isNotEmpty()){
                                    // The item's tag is its programme, which stays right after a
                                    // removal changes the grid.
                                    val favorite = menuItem.tag as FavoriteProgramme

                                    DeviceUtils.openProgramme(this@VerticalGridActivity, favorite.id, favorite.type, null)

                                    EventTracker.trackEvent(this@VerticalGridActivity, menuItem.label.toString(), favorite.id)
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Each call advances the progress bar by one step. loadContent starts it with one step, so
     * each path that does not show the fragment ends by calling this.
     */
    fun hideLoading(){
        progress_bar.incrementProgress()
    }

    /**
     * Picks the header title and data source from menuType. A logged-in user gets a network
     * request, and a logged-out user gets a prompt or local data. Each callback either shows the
     * fragment or hides the loading indicator, including on failure, an unsuccessful response or a
     * null body.
     */
    fun loadContent(){
        if (menuType == null) return

        progress_bar.showLoading(1, true)

        when(menuType){
            MenuType.HISTORY -> {

                vTitleGroup.apply {
                    category_title.text = getString(R.string.shortcut_keep_watching)
                }

                // Request the history only when the user is logged in
                if (UserPrefs.getInstance().hasAccessToken()){
                    // Hides any earlier login prompt before the request so it does not stay over
                    // the loaded list.
                    message_group.visibility = View.GONE
                    ApiController.getInstance().getWatchHistoryData(this,
                        object : Callback<LinkedList<EpgItem>>{
                        override fun onFailure(call: Call<LinkedList<EpgItem>>, t: Throwable) {
                            hideLoading()
                        }

                        override fun onResponse(
                            call: Call<LinkedList<EpgItem>>,
                            response: Response<LinkedList<EpgItem>>
                        ) {
                            if (response.isSuccessful){
                                response.body()?.let {
                                    watchHistory = it
                                    // The lock setting is compared as the string "true". For
                                    // example, with ratings 12, 18 and 21 only the item rated 12
                                    // is kept, since the limit is strictly under 18.
                                    if (AppConfig.getParentalLock() == "true"){ // keep only content rated under 18
                                        watchHistory = LinkedList()
                                        it.forEach {item ->
                                            if (item.content_rating < 18){
                                                watchHistory!!.add(item)
                                            }
                                        }
                                    }
                                    // The fragment is built only after watchHistory holds the
                                    // final, possibly filtered, list.
                                    showFragment()
                                }?: hideLoading()
                            }else{
                                hideLoading()
                            }
                        }
                    })

                }else{
                    // A logged-out user sees the message and the login action instead of a history
                    // list.
                    message_group.visibility = View.VISIBLE
                    message.visibility = View.VISIBLE
                    action.visibility = View.VISIBLE
                    hideLoading()
                }
            }
            MenuType.FAVORITE ->{
                vTitleGroup.apply {
                    category_title.text = getString(R.string.shortcut_my_favorite)
                }

                if (UserPrefs.getInstance().hasAccessToken()) {
                    ApiController.getInstance().getFavoriteList(this,
                        object : Callback<ApiForVideo.FavoriteList> {
                        override fun onFailure(call: Call<ApiForVideo.FavoriteList>, t: Throwable) {
                            hideLoading()
                        }

                        override fun onResponse(
                            call: Call<ApiForVideo.FavoriteList>,
                            response: Response<ApiForVideo.FavoriteList>
                        ) {
                            if (response.isSuccessful) {
                                response.body()?.let {

                                    it.programmes?.let { programmes ->
                                        val data = if (AppConfig.getParentalLock() != "true"){
                                            programmes
                                        }else{
                                            programmes.filter { programme ->
                                                programme.content_rating < 18
                                            }
                                        }
                                        data.forEach { programme ->
                                            val favoriteProgramme = FavoriteProgramme(
                                                programme.getId(), ProgrammeFragment.getProgrammeType(), programme.title, programme.image_url
                                            )
                                            favoriteProgrammes.add(favoriteProgramme)
                                        }
                                    }

                                    // Events are appended after programmes with the event type and
                                    // their cover image. Unlike programmes, they are not filtered
                                    // by the parental lock.
                                    it.event.let { events ->

                                        events?.forEach {event ->
                                            val favoriteProgramme = FavoriteProgramme(
                                                event.getId(), ProgrammeFragment.getEventType(), event.title, event.app_cover_image_url
                                            )
                                            favoriteProgrammes.add(favoriteProgramme)
                                        }
                                    }
                                    showFragment()
                                } ?: hideLoading()
                            } else {
                                hideLoading()
                            }
                        }
                    })
                }else{
                    // get user favorite preference list
                    favoriteProgrammes = loadFavorites()
                    // The local list is shown without any request, so the parental-lock filter is
                    // not applied here.
                    showFragment()
                }
            }
            else -> {}
        }
    }

    /**
     * Builds a new fragment each time and replaces whatever is in vFragmentLayout. The loaded list
     * is put into the intent's extras bundle under the content-list key, and that bundle becomes
     * the fragment's arguments.
     */
    fun showFragment(){
        contentFragment = ContentListFragment().apply {
            setOnItemViewSelectedListener(itemSelectedListener)
            setOnItemViewClickedListener(itemClickedListener)
            setEmptyStateListener(this@VerticalGridActivity)

            // When the intent has no extras, the fragment gets no arguments and therefore no list.
            intent?.let {
                it.extras?.let { extras ->

                    when(menuType){
                        MenuType.HISTORY -> {
                            extras.putSerializable(ContentListFragment.getContentListKey(),
                                watchHistory
                            )
                        }
                        MenuType.FAVORITE -> {
                            extras.putSerializable(ContentListFragment.getContentListKey(),
                                arrayListOf(favoriteProgrammes)
                            )
                        }
                        else -> {}
                    }

                    arguments = extras
                }
            }
        }

        supportFragmentManager.apply {
            beginTransaction().apply {
                replace(R.id.vFragmentLayout, contentFragment!!)
                commit()
            }
        }
    }

    /**
     * Runs on every resume; the menu type is read from the intent extras under the fragment's
     * content-type key.
     */
    fun readArgs(){
        if (intent != null && intent.extras != null){
            intent.extras!!.let {
                // The extra under typeKey must be a MenuType, because the cast is
                // unchecked against null.
                menuType = it[ContentListFragment.getContentTypeKey()] as MenuType
            }
        }
    }

    /**
     * Scales the clock, title, logo, message and action views to the screen through ScaleHelper,
     * then wires the login action.
     */
    fun setupHeader(){

        ScaleHelper(this).apply {

            applyMargins(vTextClock, top = 20, right = 20)
            scaleTextSize(vTextClock)

            applyMargins(category_title_group, left = 70, top = 20)
            resizeLayoutParams(small_logo)

            applyMargins(category_title, left = 10)
            scaleTextSize(category_title)
            scaleTextSize(message)

            applyMargins(action, top = 10)
            scaleTextSize(action)
        }
        action.setOnClickListener(loginClickListener)
    }

    /**
     * Reads the favorites JSON string saved in preferences and parses it with Gson into a list of
     * FavoriteProgramme.
     */
    fun loadFavorites(): MutableList<FavoriteProgramme>{

        val default = mutableListOf<FavoriteProgramme>()

        val prefs = PrefsHelper(this).run {
            getValue(PrefsHelper.favoriteProgrammesPref, "string", PrefsHelper.favoriteProgrammesList, null)
        } as String

        // A TypeToken subclass keeps the generic element type, so Gson builds FavoriteProgramme
        // objects rather than plain maps.
        val type = object : TypeToken<List<FavoriteProgramme>>() {}.type
        Gson().fromJson<MutableList<FavoriteProgramme>>(prefs, type)?.let {
            return it
        }

        // Used when Gson returns null, for example when the stored value is null.
        return default
    }

    /**
     * Empties both lists in place; called from onResume after a pause, before the content is
     * loaded again.
     */
    fun resetList(){

        if (favoriteProgrammes.isNotEmpty()){
            favoriteProgrammes.clear()
        }
        if (watchHistory != null && watchHistory!!.isNotEmpty()){
            watchHistory!!.clear()
        }
    }

    /**
     * Also called by the selection listener after it changes focus-group visibility.
     */
    fun setSelected(viewHolder: Presenter.ViewHolder?) {
        selectedViewHolder = viewHolder
    }
}
