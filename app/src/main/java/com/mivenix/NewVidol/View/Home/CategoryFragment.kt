/*
 * Builds a leanback browse screen for one menu. Each sub-menu id stored for that menu in MenuCache
 * is fetched with its own request. Each response is filtered into zero, one or two rows of cards,
 * and every row is inserted at the place its sub-menu holds in the cached order, because responses
 * can arrive in any order. A counter of answered requests attaches rowsAdapter and installs the
 * listeners only after the last answer, whether it failed or not. Selecting a card rewrites the
 * info texts, rating icon and slideshow from the card's fields; clicking a card logs an event and
 * opens the programme or event by id.
 */
package com.mivenix.NewVidol.View.Home

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BaseBrowseFragment
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BuilderListRow
import com.fentalor.customlistrowwidget.androidx.View.CustomView.CustomItemPresenter
import com.fentalor.customlistrowwidget.androidx.View.CustomView.CustomLoadingView
import com.fentalor.customlistrowwidget.androidx.View.SlideShow.SlideShow
import com.mivenix.NewVidol.View.CustomView.NormalItemRowPresenter
import com.mivenix.NewVidol.View.CustomView.RowPresenterSelector
import com.mivenix.NewVidol.View.Programme.ProgrammeFragment
import com.mivenix.tv.R
import com.belrenor.vdapi.model.MenuData
import com.belrenor.vdapi.model.SubMenuItem
import com.belrenor.vdapi.retrofit.manager.ApiController
import app.analytics.tracking.event.EventTracker
import app.config.MenuCache
import app.resources.color.ViewIds
import app.device.DeviceUtils
import app.config.AppConfig
import app.callback.ItemListener
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import app.slideshow.config.SlideShowConfig
import app.slideshow.config.view.ItemViewConfig
import app.slideshow.config.view.SlideShowSettings
import app.ui.animation.AnimationController
import app.ui.animation.ScaleHelper
import app.slideshow.transition.TransitionPhase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Fragment that displays a category screen for browsing multiple submenu rows.
 *
 * This fragment is responsible for:
 * 1. Constructing a vertical list of rows, where each row represents a submenu
 * 2. Loading menu data from an API
 * 3. Managing user interactions including item selection and clicks
 *
 * **Data Flow & Loading Strategy:**
 * - Menu data is fetched asynchronously via `loadMenuList()`, which calls `loadMenus()` to perform
 *   the actual network requests.
 * - Each API response ([MenuData]) is processed in `handleMenuData()`, which extracts and filters the submenu items.
 * - Processed items from each API response are added as a [BuilderListRow] via `addRows()` to the `ArrayObjectAdapter`.
 * - Once the row count equals the expected menu count, the adapter is attached and the listeners are set.
 *
 * **Special Handling:**
 * - Content filtering based on app settings (e.g., adult content filtering)
 * - Template-based splitting (e.g., "programmes_movies" separates movies from the other items)
 * - Slideshow images are updated for the focused row.
 */
open class CategoryFragment : BaseBrowseFragment(R.layout.fragment_category) {
    private val tag = javaClass.simpleName

    /**
     * Main data adapter for this fragment.
     *
     * Holds one [BuilderListRow] per loaded menu; each row's adapter holds the [ItemViewConfig] cards.
     */
    protected var rowsAdapter: ArrayObjectAdapter? = null

    /** Row presenter selector used by [rowsAdapter]. */
    private var presenter: RowPresenterSelector? = null

    /** ID of the menu to display. */
    private var menuId: Int = 0
    /**
     * Shown as the screen title and used as the prefix of every tracked event name; stays null
     * when the argument is absent.
     */
    private var categoryName: String? = null
    /**
     * Chooses the info guideline position in setupViews; the split into a movie row comes from
     * each response's own template_grid, not from this value.
     */
    private var template: String? = null

    /** Slideshow view of this screen. */
    private var slideShow: SlideShow? = null
    /**
     * Image list last handed to the slideshow; a selected row's list is compared to it by
     * equality, so moving inside the same row does not rebuild the slideshow.
     */
    private var slideShowImages: List<Map<out String?, Any?>>? = null

    // Total number of submenus to load
    private var menuCount: Int = 0

    /** Sub-menus answered so far, failed or not. */
    private var answeredMenus: Int = 0

    /** The rows are shown once every sub-menu has answered, whatever each one brought. */
    private fun onMenuAnswered() {
        // Failures are counted too, so one failed request still lets the rows appear; if
        // loadMenuList returned early, nothing answers and refreshRows is never reached.
        answeredMenus++
        if (answeredMenus == menuCount) refreshRows()
    }

    /** API call handle for menu loading. */
    private var menuCall: Call<MenuData>? = null

    /** Index of the currently selected item within its row. */
    private var selectedIndex: Int = 0

    // Forwards a left key press on the first item of a row to the base fragment's listener.
    private val cardListener = object : ItemListener {
        override fun onPageChanged(page: Int) {
            // The value compared is a key code, so the transition starts only for a left press
            // while the focused card is the first of its row (selectedIndex 0); any other card
            // ignores it.
            if (page == KeyEvent.KEYCODE_DPAD_LEFT && selectedIndex == 0) {
                listener?.onTransitionStart()
            }
        }
    }

    /**
     * Tells the base fragment to align with the START phase, the same phase every row's slideshow
     * settings use in addRows.
     */
    override fun getAlignmentType(): TransitionPhase {
        return TransitionPhase.START
    }

    /**
     * Builds one row from already filtered items and inserts it into rowsAdapter at the slot
     * computeRowPosition picks. Card fields do not follow their builder names: position holds the
     * item id, imageUrl the title, description the last episode title, logoUrl the synopsis, label
     * the subtitle, actionUrl the year, duration the content rating and icon the content type. The
     * listeners read them back under those names, and elevation is the card's index in the row.
     */
    private fun addRows(responseData: ArrayList<SubMenuItem>?, subMenuData: MenuData) {
        val cardAdapter = ArrayObjectAdapter(CustomItemPresenter(context, cardListener, ItemViewConfig.LayoutType.IMAGE))

        // One map per card, added in the same order, so a card's index in the row is also the
        // index of its image; the selection listener moves the slideshow with showAt(elevation).
        val slideShowImages = mutableListOf<Map<String, Any?>>()
        responseData?.forEachIndexed { index, item ->
            val card = ItemViewConfig.ItemViewConfigBuilder.run {
                create(elevation = index)
                withPosition(item.id)
                withContentSource(mapItemType(item))
                withLayoutType(ItemViewConfig.LayoutType.IMAGE)
                withBadgeText(getImageUrl(item))
                withDimensions(getCardSize(item))
                withImageUrl(item.title)
                withDescription(item.last_episode_title)
                withLogoUrl(item.last_episode_synopsis)
                withLabel(item.subtitle)
                withActionUrl(item.year)
                withDuration(item.getContent_rating())
                withIcon(item.content_type)
                withSummary(item.prime_label)
                build()
            }
            cardAdapter.add(card)

            // Events use their app cover image and everything else the last episode image; the
            // flag is derived from the item's content rating.
            slideShowImages.add(
                mapOf(
                    "imageContent" to getCoverImageUrl(item),
                    "isAlready18" to DeviceUtils.isEpisodeAlready18(item.getContent_rating())
                )
            )
        }

        // insertRow keeps rows in menu order; startIndex is the sub-menu's position in that order
        // and goes into the row's slideshow settings.
        val (insertRow, startIndex) = computeRowPosition(subMenuData)
        val listRowBuilder = SlideShowSettings.SlideShowSettingsBuilder.run {
            create()
            withSlideShowImages(slideShowImages)
            withStartIndex(startIndex)
            withTransition(TransitionPhase.START)
            // Only the three ids in isSpecialMenu set fullScreen, which the selection listener
            // turns into showAskEighteen instead of updateAskEighteen.
            withFullScreen(isSpecialMenu(subMenuData))
            withMargins(0, 30, 10, 0)
            build()
        }

        var header = HeaderItem(subMenuData.id.toLong(), subMenuData.name)
        // Both rows of a programmes_movies menu get an empty header name, so clicks on them track
        // an empty path segment.
        if (subMenuData.getTemplate_grid() == "programmes_movies") {
            header = HeaderItem(subMenuData.id.toLong(), "")
        }
        // Does nothing if setupAdapter has not run, so rows are kept only when the adapter exists
        // before the first response.
        rowsAdapter?.apply {
            add(insertRow, BuilderListRow(header, cardAdapter, listRowBuilder, subMenuData.id))
        }
    }

    /**
     * Only these two item types become clickable targets; any other type leaves contentSource null
     * and the click listener opens nothing.
     */
    private fun mapItemType(item: SubMenuItem): ItemViewConfig.ContentSource? {
        return when (item.item_type) {
            "programmes" -> ItemViewConfig.ContentSource.programmes
            "events" -> ItemViewConfig.ContentSource.events
            else -> null
        }
    }

    /**
     * Needs the arguments already read, since both the title text and the template branch depend
     * on them.
     */
    private fun setupViews() {
        if (!categoryName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ViewIds.vCategoryTitle).text = categoryName
        }

        // slideShow is nullable and every later use goes through ?., so without this view
        // selection just skips the slideshow.
        slideShow = view?.findViewById(ViewIds.vSlideShow)

        // Only the info guideline's percent changes: 0.45 for movies and 0.50 for
        // programmes_movies; other templates keep the layout's value.
        when (template) {
            "movies" -> {
                val categoryTitleGuidelineView =
                    requireView().findViewById<Guideline>(ViewIds.vInfoGroupGuideline)
                val params = categoryTitleGuidelineView.layoutParams as ConstraintLayout.LayoutParams
                params.guidePercent = 0.45f
                categoryTitleGuidelineView.layoutParams = params
            }

            "programmes_movies" -> {
                val categoryTitleGuidelineView =
                    requireView().findViewById<Guideline>(ViewIds.vInfoGroupGuideline)
                val params = categoryTitleGuidelineView.layoutParams as ConstraintLayout.LayoutParams
                params.guidePercent = 0.50f
                categoryTitleGuidelineView.layoutParams = params
            }

            else -> {
            }
        }
    }

    /**
     * Matches only these three sub-menu ids; the result becomes the row's fullScreen flag.
     */
    fun isSpecialMenu(subMenuData: MenuData): Boolean {
        return when (subMenuData.id) {
            67, 68, 75 -> true
            else -> false
        }
    }

    /**
     * Returns the adapter slot for a new row and the sub-menu's index in the cached order for
     * menuId. Existing rows are already in that order because every insert goes through here.
     * Example: order [10, 20, 30] with rows for 10 and 30 present; a response for 20 has index 1,
     * row 0 has index 0 and row 1 has index 2, so 0 <= 1 < 2 gives slot 1, between them.
     */
    fun computeRowPosition(subMenuData: MenuData): Pair<Int, Int> {
        val menuIdReceived = subMenuData.id
        val menusOrder = MenuCache.getMenuOrder()
        // With no cached order for this menu both values are 0, so the row goes to the top.
        val tempListId = menusOrder[menuId]?.takeIf { it.isNotEmpty() }?.toMutableList() ?: return Pair(0, 0)
        // An id missing from the order gives -1; no comparison below then matches, and the row is
        // inserted at slot 0.
        var startItemIndex = tempListId.indexOf(menuIdReceived)
        var rowIndex = 0
        // An empty or missing adapter leaves rowIndex at 0, so the first answer always lands at
        // the top.
        rowsAdapter?.let { existingRowsAdapter ->
            if (existingRowsAdapter.size() > 0) {
                for (i in 0 until existingRowsAdapter.size()) {
                    val nextIndex = i + 1
                    val currentRow = existingRowsAdapter.get(i) as BuilderListRow
                    val currentId = tempListId.indexOf(currentRow.getSubMenuId())
                    // For the last row, the new row is appended when its index is not smaller; an
                    // equal index occurs for the second row of a split menu, which therefore lands
                    // after its movie row.
                    if (i == (existingRowsAdapter.size() - 1)) {
                        if (startItemIndex >= currentId) {
                            rowIndex = existingRowsAdapter.size()
                            break
                        }
                    } else {
                        val nextRow = existingRowsAdapter.get(nextIndex) as BuilderListRow
                        val nextId = tempListId.indexOf(nextRow.getSubMenuId())
                        // The <= also puts the second row of a split menu right after its movie
                        // row when other rows follow. If no pair matches, the new index is below
                        // the first row's index and slot 0 is kept.
                        if (currentId <= startItemIndex && startItemIndex < nextId) {
                            rowIndex = nextIndex
                            break
                        }
                    }
                }
            }
        }

        return Pair(rowIndex, startItemIndex)
    }

    /**
     * Events show their app cover image on the card and other items the medium image; the result
     * goes into the card's badge text field.
     */
    fun getImageUrl(item: SubMenuItem): String? {
        return if (item.item_type == "events") {
            item.app_cover_image_url
        } else {
            item.image_url_m
        }
    }

    /**
     * Movies get a 285 by 410 card, taller than wide; everything else gets 400 by 224.
     */
    fun getCardSize(item: SubMenuItem): IntArray {
        return if (item.content_type == "movie") {
            intArrayOf(285, 410)
        } else {
            intArrayOf(400, 224)
        }
    }

    /**
     * Picks the slideshow image per card like getImageUrl, except that non-events use the last
     * episode image.
     */
    fun getCoverImageUrl(item: SubMenuItem): String? {
        return if (item.item_type == "events") {
            item.app_cover_image_url
        } else {
            item.last_episode_image_url_m
        }
    }

    /**
     * Issues one request per id by taking the head of the list and recursing on the rest without
     * waiting for the callback, so answers can come back in any order. The list is consumed in
     * place.
     */
    fun loadMenus(subMenuIdList: MutableList<Int>) {
        if (subMenuIdList.size <= 0) {
            return
        }
        // Only the outermost call sees the full list, so only the first sub-menu in cached order
        // gets a non-null firstId; each callback captures its own copy.
        var firstId: Int? = null
        if (subMenuIdList.size == menuCount) {
            // It means the real first menu id
            firstId = subMenuIdList[0]
        }
        val subMenuId = subMenuIdList.removeAt(0)
        menuCall = ApiController.getInstance()
            .getMenuData(
                context,
                subMenuId.toString(), object : Callback<MenuData> {
                    // Advances the progress bar and counts the answer like a success, so the
                    // screen still appears with the rows that did load; the lookup is null-safe
                    // because the answer may come after the view is gone.
                    override fun onFailure(call: Call<MenuData>, t: Throwable) {
                        val progressBar = view?.findViewById<CustomLoadingView>(ViewIds.progress_bar)
                        progressBar?.incrementProgress()
                        onMenuAnswered()
                    }

                    override fun onResponse(call: Call<MenuData>, response: Response<MenuData>) {
                        val progressBar = view?.findViewById<CustomLoadingView>(ViewIds.progress_bar)
                        progressBar?.incrementProgress()
                        // An unsuccessful or empty response still counts as answered below but
                        // adds no row.
                        if (response.isSuccessful && response.body() != null) {
                            val subMenuData = response.body()
                            handleMenuData(subMenuData!!)

                            // Tracks the category and sub-menu name once, only for the first
                            // sub-menu and only when its response succeeded.
                            if (firstId != null && firstId == subMenuId) {
                                // The real subMenuId is the first menu id
                                EventTracker.trackEvent(
                                    context,
                                    "${categoryName}_${subMenuData.name}",
                                    null
                                )
                            }
                        }
                        onMenuAnswered()
                    }
                })

        loadMenus(subMenuIdList)
    }

    /**
     * Keys missing from the bundle leave the defaults: menuId 0, and a null name and template.
     */
    fun readArguments() {
        arguments?.let {
            if (it.containsKey(MENU_ID_KEY)) {
                menuId = it.getInt(MENU_ID_KEY)
            }
            if (it.containsKey(CATEGORY_NAME_KEY)) {
                categoryName = it.getString(CATEGORY_NAME_KEY)
            }
            if (it.containsKey(TEMPLATE_KEY)) {
                template = it.getString(TEMPLATE_KEY)
            }
        }
    }

    /**
     * Turns one response into zero, one or two rows: items are first filtered by rating and then,
     * for programmes_movies, split by content type.
     */
    fun handleMenuData(subMenuData: MenuData) {
        val responseData = subMenuData.item
        // 1. filter by content rating
        val filterArrary = ArrayList<SubMenuItem>()
        // 2. filter the template_grid
        val filterArraryWithTemplateGrid = ArrayList<SubMenuItem>()

        responseData?.let { list ->
            for (item in list) {
                // The lock is read for every item; when it is exactly "true" only items rated
                // below 18 stay, so an item rated 18 is dropped.
                if (AppConfig.getParentalLock() == "true") {
                    if (item.getContent_rating() < 18) {
                        filterArrary.add(item)
                    }
                } else {
                    filterArrary.add(item)
                }
            }
        }
        // Splits the rating-filtered items: movies form one row and everything else a second
        // row, both under the same menu id.
        if (subMenuData.getTemplate_grid() == "programmes_movies") {
            // Copies the rated items before clearing, since filterArrary is reused as the
            // non-movie list.
            val rated = ArrayList(filterArrary)
            filterArrary.clear()
            rated.let { list ->
                for (item in list) {
                    if (item.content_type == "movie") {
                        filterArraryWithTemplateGrid.add(item)
                    } else {
                        filterArrary.add(item)
                    }
                }
            }
        }
        // The movie row is added first, and the other row of the same menu goes after it.
        if (filterArraryWithTemplateGrid.isNotEmpty()) {
            addRows(filterArraryWithTemplateGrid, subMenuData)
        }
        if (filterArrary.isNotEmpty()) {
            addRows(filterArrary, subMenuData)
        }
    }

    /**
     * context!! throws if the fragment is detached; this must run before loadMenuList so addRows
     * has an adapter to insert into.
     */
    fun setupAdapter() {
        // Create row presenter selector for different row types
        presenter = RowPresenterSelector(context!!)

        // Create rows adapter with selector
        val rowPresenter = presenter!!
        rowsAdapter = ArrayObjectAdapter(rowPresenter)
    }

    /**
     * Called from refreshRows after all sub-menus have answered; open so subclasses can replace
     * the handlers.
     */
    open fun setupListeners() {
        setOnItemViewSelectedListener(object : BaseOnItemViewSelectedListener<Row> {
            override fun onItemSelected(
                itemViewHolder: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Row?
            ) {
                rowsAdapter?.indexOf(row)

                if (row is BuilderListRow) {
                    val cardAdapter = row.adapter as ArrayObjectAdapter
                    // This is -1 if the item is not in the row. cardListener reads it to detect the
                    // first card.
                    selectedIndex = cardAdapter.indexOf(item)

                    // The row's slideshow settings built in addRows carry both the image list and
                    // the fullScreen flag.
                    val builderValue = row.getListRowBuilder()
                    builderValue?.let {
                        val slideShowImagesArray = it.slideShowImages
                        // Uses structural equality of the lists, so a row whose images equal the
                        // ones shown does not reset the slideshow.
                        if (slideShowImagesArray != null && slideShowImagesArray != slideShowImages) {
                            updateSlideShow(slideShowImagesArray)
                            slideShowImages = slideShowImagesArray
                        }

                        // Only rows drawn by NormalItemRowPresenter get this call; rows of the
                        // three ids in isSpecialMenu get showAskEighteen.
                        if (rowViewHolder != null && rowViewHolder is NormalItemRowPresenter.NormalItemViewHolder) {
                            if (builderValue.fullScreen) {
                                rowViewHolder.showAskEighteen()
                            } else {
                                rowViewHolder.updateAskEighteen()
                            }
                        }
                    }

                    if (item is ItemViewConfig) {
                        val contentMetadata = item

                        // Removes the title from the last episode title, then any #, trimming each
                        // time. Example: title "Show" and description "Show #12" give "#12" and
                        // then "12". A description that does not contain the title yields null, so
                        // the short title is hidden.
                        val shorTitle = contentMetadata.description?.let { rawDescription ->
                            val placeholder = contentMetadata.imageUrl.toString()
                            var result: String? = null
                            if (rawDescription.contains(placeholder)) {
                                result = rawDescription.replace(placeholder, "").trim()
                            }
                            val hashPlaceholder = "#"
                            if (result != null && result.contains(hashPlaceholder)) {
                                result = result.replace(hashPlaceholder, "").trim()
                            }
                            result
                        }

                        // This visibility is provisional: the branches below set the short title
                        // again, and the middle branch shows it even when shorTitle is empty.
                        if (shorTitle.isNullOrEmpty()) {
                            requireView().findViewById<TextView>(ViewIds.vShortTitle).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<TextView>(ViewIds.vShortTitle).visibility =
                                View.VISIBLE
                        }

                        // Compares the title, subtitle and last episode title held in imageUrl,
                        // label and description. All equal hides year, subtitle and short title;
                        // subtitle equal to episode title hides only year and subtitle.
                        if (contentMetadata.imageUrl == contentMetadata.label
                            && contentMetadata.imageUrl == contentMetadata.description
                        ) {
                            requireView().findViewById<TextView>(ViewIds.vYear).visibility = View.GONE
                            requireView().findViewById<TextView>(ViewIds.vSubTitle).visibility = View.GONE
                            requireView().findViewById<TextView>(ViewIds.vShortTitle).visibility =
                                View.GONE
                        } else if (contentMetadata.label == contentMetadata.description) {
                            requireView().findViewById<TextView>(ViewIds.vYear).visibility = View.GONE
                            requireView().findViewById<TextView>(ViewIds.vSubTitle).visibility = View.GONE
                            requireView().findViewById<TextView>(ViewIds.vShortTitle).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(ViewIds.vYear).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(ViewIds.vSubTitle).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(ViewIds.vShortTitle).visibility =
                                View.VISIBLE
                        }

                        // Here duration holds the content rating and icon the content type, as set
                        // in addRows.
                        val duration = contentMetadata.duration
                        val icon = contentMetadata.icon
                        val vFadeTextGroup: RelativeLayout = requireView().findViewById(ViewIds.vFadeTextGroup)

                        // The new texts are written from shouldSkip of the fade listener rather
                        // than directly here.
                        AnimationController.fadeOutThen(
                            vFadeTextGroup,
                            object : AnimationController.Companion.DesAnimeListener {
                                // Returns true and writes nothing once the fragment is no longer
                                // added, so a late call changes no views.
                                override fun shouldSkip(): Boolean {
                                    if (!isAdded) return true

                                    setRatingIcon(duration, icon)
                                    requireView().findViewById<TextView>(ViewIds.vTitle).text = contentMetadata.imageUrl
                                    requireView().findViewById<TextView>(ViewIds.vDescription).text = contentMetadata.logoUrl
                                    requireView().findViewById<TextView>(ViewIds.vYear).text = contentMetadata.actionUrl
                                    requireView().findViewById<TextView>(ViewIds.vSubTitle).text = contentMetadata.label
                                    requireView().findViewById<TextView>(ViewIds.vShortTitle).text = shorTitle
                                    return false
                                }
                            })

                        // elevation is the card's index in its row, which is also its image's
                        // index in the row's slideshow list.
                        val contentRating = contentMetadata.elevation
                        slideShow?.showAt(contentRating)
                    }
                }
            }
        })

        // A click logs the category, row header and title with the item id, then opens the item by
        // id with the programme or event type.
        setOnItemViewClickedListener(object : BaseOnItemViewClickedListener<Row> {
            override fun onItemClicked(
                itemViewHolder: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Row?
            ) {
                // Only BuilderListRow headers give a path, and it is empty for split menus since
                // their headers are blank.
                val path = if (row is BuilderListRow) {
                    row.headerItem.name
                } else {
                    ""
                }
                if (item is ItemViewConfig) {
                    val cardItem = item

                    // position holds the item id set in addRows.
                    val contentId = cardItem.position
                    val contentType = cardItem.contentSource
                    EventTracker.trackEvent(
                        context,
                        "${categoryName}_${path}_${cardItem.imageUrl}",
                        cardItem.position
                    )

                    // A null contentSource, from an item type other than programmes or events,
                    // opens nothing, but the click was still tracked above.
                    when (contentType) {
                        ItemViewConfig.ContentSource.programmes -> {
                            DeviceUtils.openProgramme(
                                context,
                                contentId,
                                ProgrammeFragment.getProgrammeType(),
                                null
                            )
                        }

                        ItemViewConfig.ContentSource.events -> {
                            DeviceUtils.openProgramme(
                                context,
                                contentId,
                                ProgrammeFragment.getEventType(),
                                null
                            )
                        }

                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads the submenus configured for [menuId].
     */
    fun loadMenuList() {
        // If there is no cached order, no entry for menuId or an empty list, this returns early:
        // no request is made and refreshRows never runs.
        if (MenuCache.getMenuOrder().isEmpty()) {
            return
        }
        val menusOrder = MenuCache.getMenuOrder()
        val tempListId = menusOrder[menuId]?.takeIf { it.isNotEmpty() }?.toMutableList() ?: return

        menuCount = tempListId.size
        // Reset so that onMenuAnswered compares against this load's count only.
        answeredMenus = 0
        val progressBar = view?.findViewById<CustomLoadingView>(ViewIds.progress_bar)
        // The progress bar is sized to the request count, and each callback advances it once.
        progressBar?.showLoading(tempListId.size, true)
        loadMenus(tempListId)
    }

    /**
     * Scales the info panel's views through one ScaleHelper for the current context; returns early
     * when detached, since requireContext would throw.
     */
    fun setupDescriptionGroup() {
        if (context == null) return
        val scaleHelper = ScaleHelper(requireContext())
        val rl: RelativeLayout = requireView().findViewById(ViewIds.vCategoryDescriptionGroup)
        scaleHelper.resizeAndApplyMargins(rl, 100, 40)

        val logo = requireView().findViewById<ImageView>(ViewIds.small_logo)
        scaleHelper.resizeLayoutParams(logo)

        val categoryTitle = requireView().findViewById<TextView>(ViewIds.vCategoryTitle)
        scaleHelper.resizeAndApplyMargins(categoryTitle, 25)
        scaleHelper.scaleTextSize(categoryTitle)

        val title = requireView().findViewById<TextView>(ViewIds.vTitle)
        scaleHelper.resizeAndApplyMargins(title, top = 30)
        scaleHelper.scaleTextSize(title)

        val vRatingIcon = requireView().findViewById<ImageView>(ViewIds.vRatingIcon)
        scaleHelper.applyMargins(vRatingIcon, 10)

        val vYear = requireView().findViewById<TextView>(ViewIds.vYear)
        scaleHelper.resizeAndApplyMargins(vYear, top = 10)
        scaleHelper.scaleTextSize(vYear)

        val vSubTitle = requireView().findViewById<TextView>(ViewIds.vSubTitle)
        scaleHelper.resizeAndApplyMargins(vSubTitle, 10, 10)
        scaleHelper.scaleTextSize(vSubTitle)

        val vDescription = requireView().findViewById<TextView>(ViewIds.vDescription)
        scaleHelper.applyMargins(vDescription, top = 10)
        scaleHelper.scaleTextSize(vDescription)
    }

    /**
     * Attaches the filled adapter to the base fragment and installs the listeners; onMenuAnswered
     * calls it once per load. Open for subclasses.
     */
    open fun refreshRows() {
        rowsAdapter?.let {
            adapter = it
        }
        setupListeners()
    }

    /** Updates slideshow based on focused row. */
    fun updateSlideShow(slideShowImagesArray: List<Map<out String?, Any?>>) {
        // Use the row's images to update the slideshow
        if (slideShowImagesArray.isNotEmpty()) {
            // Built in MANUAL mode; the selection listener moves it with showAt(elevation).
            val config = SlideShowConfig.SlideShowConfigBuilder.run {
                create()
                withPlayMode(SlideShowConfig.PlayMode.MANUAL)
                withSlideShowImages(slideShowImagesArray)
                withInterval(500L)
                build()
            }

            // Assigning replaces the previous row's config; an empty list skips this, so the
            // slideshow keeps the old images.
            slideShow?.slideShowBuilder = config
        }
    }

    /**
     * The order matters: arguments must be read before setupViews and loading, which use the
     * title, template and menuId. setupAdapter must run before loadMenuList so rows have an
     * adapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupDescriptionGroup()

        // Read arguments
        readArguments()

        // Setup UI views
        setupViews()

        // Setup adapter
        setupAdapter()

        // Start loading categories into the adapter
        loadMenuList()
    }

    /**
     * Cancels the stored request handle and clears it before the base view teardown.
     */
    override fun onDestroyView() {
        menuCall?.let {
            it.cancel()
            menuCall = null
        }
        super.onDestroyView()
    }

    override fun getVerticalSpacing(): Int = 60
    override fun getSpeedFactor(): Float = 150.0F

    /**
     * Shows the icon only for movies. Ratings 6, 12, 15 and 18 have their own drawable, and any
     * other value falls back to the 0 drawable; for example, a movie rated 16 shows
     * content_rating_0.
     */
    private fun setRatingIcon(contentRating: Int, contentType: String?) {
        val ratingIcon = requireView().findViewById<ImageView>(ViewIds.vRatingIcon)
        if (contentType.isNullOrEmpty() || contentType != "movie") {
            ratingIcon.visibility = View.GONE
            return
        }
        ratingIcon.visibility = View.VISIBLE
        when (contentRating) {
            6 -> {
                ratingIcon.setImageResource(R.drawable.content_rating_6)
            }

            12 -> {
                ratingIcon.setImageResource(R.drawable.content_rating_12)
            }

            15 -> {
                ratingIcon.setImageResource(R.drawable.content_rating_15)
            }

            18 -> {
                ratingIcon.setImageResource(R.drawable.content_rating_18)
            }

            else -> {
                ratingIcon.setImageResource(R.drawable.content_rating_0)
            }
        }
    }

    /**
     * Argument keys; the public getters let callers build the bundle that readArguments reads.
     */
    companion object {
        private const val MENU_ID_KEY = "menuId"
        private const val CATEGORY_NAME_KEY = "categoryName"
        private const val TEMPLATE_KEY = "template"
        public fun getCategoryNameKey(): String = CATEGORY_NAME_KEY
        public fun getMenuIdKey(): String = MENU_ID_KEY
        public fun getTemplateKey(): String = TEMPLATE_KEY
    }
}
