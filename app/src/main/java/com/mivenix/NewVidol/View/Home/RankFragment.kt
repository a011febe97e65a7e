/*
 * Shows a ranked or hot programme list as one slide-show row over a background slide show, with a
 * title, subtitle, description and progress strip that follow the focused item. After the activity
 * is created, the scaler is built and the RankType argument is read. updateContent then builds
 * items from ContentCache; when the cache is empty, it fetches through ApiController and runs
 * again from the callback once data arrives. Row items and background images are added in the same
 * order, so the focused item's adapter index also selects its background slide and progress
 * marker. Clicking an item opens the player with its episode id, and the more-detail label opens
 * the programme by its id.
 */
package com.mivenix.NewVidol.View.Home

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ItemListener
import app.config.ContentCache
import app.device.DeviceUtils
import app.analytics.tracking.event.EventTracker
import androidx.leanback.widget.RowPresenter
import app.slideshow.config.SlideShowConfig
import app.slideshow.config.view.ItemViewConfig
import app.slideshow.config.view.SlideShowSettings
import app.ui.animation.AnimationController
import app.ui.animation.ScaleHelper
import app.slideshow.transition.TransitionPhase
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BaseBrowseFragment
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BuilderListRow
import com.fentalor.customlistrowwidget.androidx.View.CustomView.CustomLoadingView
import com.fentalor.customlistrowwidget.androidx.View.CustomView.ListRowPresenterSelector
import com.fentalor.customlistrowwidget.androidx.View.SlideShow.SlideShow
import com.mivenix.NewVidol.View.CustomView.RowPresenterSelector
import com.mivenix.NewVidol.View.CustomView.addOnLayoutCompletedListener
import com.mivenix.tv.R
import com.belrenor.vdapi.model.EnumClass.RankType
import com.belrenor.vdapi.model.Hot
import com.belrenor.vdapi.model.Rank
import com.belrenor.vdapi.retrofit.manager.ApiController
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.LinkedList

class RankFragment : BaseBrowseFragment(R.layout.fragment_rank) {
    /**
     * Rebuilt on each updateContent call, so a second call after a fetch replaces the items rather
     * than duplicating them; the selection listener looks up focused items in it.
     */
    private var rowAdapter: ArrayObjectAdapter? = null
    /**
     * Stays null until readArguments finds a RankType argument; while null, loadRankData sends
     * nothing and updateContent builds an empty row.
     */
    private var rankType: RankType? = null
    /**
     * Null when initScaler had no context; in that case the hot list keeps its laid-out height.
     */
    private var screenScaler: ScaleHelper? = null

    /**
     * Only set when an update produced 1 to 30 items; selection updates go through a null-checked
     * call, so they skip it while it is unset.
     */
    private var progressAdapter: RankProgressAdapter? = null

    private val itemClickListener: BaseOnItemViewClickedListener<Row> = object : BaseOnItemViewClickedListener<Row> {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // position holds the episode id and extra holds the programme id, as set in
            // updateContent. Only the episode id goes to the player, and imageUrl, which holds the
            // displayed title text, is sent with it to the event tracker.
            if (item is ItemViewConfig) {
                val selectedItem: ItemViewConfig = item as ItemViewConfig
                val programmeId: Int = selectedItem.position
                val updateTime = selectedItem.extra as Int
                val label = selectedItem.description
                val imageUrl = selectedItem.imageUrl ?: ""
                openProgramme(programmeId)
                EventTracker.trackEvent(context, imageUrl, programmeId)
            }
        }
    }
    /**
     * 項目選取時更新標題、說明與進度
     */
    private val selectionListener: ItemListener = object : ItemListener {

        /**
         * 更多內容通知
         */
        private fun updateMoreDetail(index : Int) {
            // Hidden for ids of 0 or below. When shown, a new DetailKeyListener is attached on
            // each selection, so the key handler opens the programme of the item currently
            // focused.
            if (index <=0) {
                requireView().findViewById<TextView>(R.id.more_detail).setVisibility(View.INVISIBLE)
                return
            }
            requireView().findViewById<TextView>(R.id.more_detail).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.more_detail).setOnKeyListener(DetailKeyListener(this@RankFragment, index))
        }

        override fun onItemSelected(item: Any?) {
            // indexOf gives the item's place in the current row adapter, or -1 if it is absent;
            // that number drives both the progress marker and the background slide.
            val position: Int = rowAdapter!!.indexOf(item)
            if (item is ItemViewConfig) {
                val selectedItem: ItemViewConfig = item as ItemViewConfig
                // As updateContent fills them, imageUrl carries the title text, label the subtitle
                // and logoUrl the synopsis. An empty title or synopsis leaves the previous text on
                // screen, while an empty subtitle hides its view.
                if (!selectedItem.imageUrl.isNullOrEmpty()) {
                    val title: String = selectedItem.imageUrl!!
                    requireView().findViewById<TextView>(R.id.vTitle).setText(title)
                    AnimationController.startAnimation(
                        requireContext(),
                        requireView().findViewById<TextView>(R.id.vTitle),
                        R.anim.rank_text_animation_slide_from_bottom
                    )
                }
                if (!selectedItem.label.isNullOrEmpty()) {
                    val subTitle: String = selectedItem.label!!
                    requireView().findViewById<TextView>(R.id.vSubTitle)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<TextView>(R.id.vSubTitle).setText(subTitle)
                    AnimationController.startAnimation(
                        requireContext(),
                        requireView().findViewById<TextView>(R.id.vSubTitle),
                        R.anim.rank_text_animation_slide_from_bottom
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.vSubTitle).setVisibility(View.GONE)
                }
                if (!selectedItem.logoUrl.isNullOrEmpty()) {
                    val description: String = selectedItem.logoUrl!!
                    requireView().findViewById<TextView>(R.id.vDescription).setText(description)

                    AnimationController.startAnimation(
                        requireContext(),
                        requireView().findViewById<TextView>(R.id.vDescription),
                        R.anim.rank_text_animation_slide_from_bottom
                    )
                }

                // index carries the programme id, so an item whose programme id is 0 or below
                // hides the more-detail label.
                updateMoreDetail(selectedItem.index)

                progressAdapter?.setSelectedPosition(position)
                requireView().findViewById<SlideShow>(R.id.background_slide_show).showAt(position)

            }
        }

        // On dismiss, focus moves to the more-detail label so that its key listener receives the
        // next key.
        override fun onDismiss() {
            super.onDismiss()
            requireView().findViewById<TextView>(R.id.more_detail).requestFocus();
        }
    }

    companion object {
        private const val CONTENT_TYPE_KEY = "contentType"
        /**
         * Callers put a RankType under this key in the fragment arguments, and readArguments reads
         * it back.
         */
        val contentTypeKey: String
            get() = CONTENT_TYPE_KEY
    }

    /**
     * 確保視圖擁有焦點
     */
    private fun requestContainerFocus(state: RecyclerView.State) {
        val listView: VerticalGridView = requireView().findViewById<VerticalGridView>(R.id.container_list)
        // Runs after every completed layout of the list, so focus returns to the list whenever a
        // relayout leaves it unfocused.
        if (!listView.hasFocus()) {
            listView.requestFocus()
        }
    }

    /**
     * 設定進度條
     */
    private fun setupProgressList(itemCount : Int) {
        // A horizontal layout lines the markers up side by side. A new adapter replaces any
        // earlier one and starts again at position 0.
        requireView().findViewById<RecyclerView>(R.id.rankProgressBar).layoutManager = LinearLayoutManager(requireContext(),  LinearLayoutManager.HORIZONTAL, false)
        progressAdapter = RankProgressAdapter(itemCount)
        requireView().findViewById<RecyclerView>(R.id.rankProgressBar).adapter = progressAdapter
    }

    /**
     * 讀取排行資料
     */
    fun loadRankData() {
        // Each branch requests its own list. A non-empty reply is cached and updateContent runs
        // again, now finds the cache filled, and builds the rows. A failure or an empty reply only
        // advances the loading view. A null rankType, or any other RankType, sends no request.
        when (rankType) {
            RankType.RANK -> {
                ApiController.getInstance().getRankList(context, object :
                    Callback<LinkedList<Rank>> {
                    override fun onResponse(
                        call: Call<LinkedList<Rank>>,
                        response: Response<LinkedList<Rank>>
                    ) {
                        // An answer after the screen was left has nothing to show on.
                        if (view == null) return
                        // A reply with an unsuccessful HTTP status falls through without touching
                        // either the cache or the loading view.
                        if (response.isSuccessful()) {
                            // A null or empty body leaves the cache untouched and ends the
                            // spinner; refetching would only get the same answer.
                            if (!response.body().isNullOrEmpty()) {
                                ContentCache.setRank(response.body() as LinkedList<Rank>)
                                updateContent()
                            } else {
                                view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                            }
                        }
                    }

                    override fun onFailure(
                        call: Call<LinkedList<Rank>>,
                        t: Throwable
                    ) {
                        view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                    }
                })
            }

            RankType.HOT -> {
                ApiController.getInstance().getHotList(context, object :
                    Callback<LinkedList<Hot>> {
                    override fun onResponse(
                        call: Call<LinkedList<Hot>>,
                        response: Response<LinkedList<Hot>>
                    ) {
                        // Uses the same guard and branching as the rank request, but fills the hot
                        // cache instead.
                        if (view == null) return
                        if (response.isSuccessful()) {
                            if (!response.body().isNullOrEmpty()) {
                                ContentCache.setHot(response.body() as LinkedList<Hot>)
                                updateContent()
                            } else {
                                view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                            }
                        }
                    }

                    override fun onFailure(
                        call: Call<LinkedList<Hot>>,
                        t: Throwable
                    ) {
                        view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                    }
                })
            }
            else -> {}
        }
    }

    /**
     * 資料切割
     *
     * @param rankItem Rank
     * @return Pair
     */
    fun splitVideoName(rankItem: Rank): Pair<String?, String?> {
        val videoName = rankItem.video_name
        // The name is split on '#' only when exactly one is present, and only the second part is
        // trimmed. For example, "Show # Ep 5" gives ("Show ", "Ep 5"), "A#B#C" gives ("A#B#C",
        // null), a name with no '#' gives (name, null), and a null or empty name gives (null,
        // null).
        return if (videoName != null && !videoName.isEmpty()) {
            val parts = videoName.split("#")
            if (parts.size == 2) {
                Pair(parts[0], parts[1].trim())
            } else {
                Pair(rankItem.video_name, null)
            }
        } else {
            Pair(null, null)
        }
    }

    /**
     * 直接打開播放器
     *
     * @param programmeId Int
     */
    fun openProgramme(programmeId: Int) {
        // The id is sent to DeviceUtils.openPlayer with the same fixed values for the remaining
        // arguments on every item.
        DeviceUtils.openPlayer(context, programmeId, false, -1, null)
    }

    /**
     * 讀取參數
     */
    fun readArguments() {
        val args: Bundle? = getArguments()
        // Without this argument no content is built at all. The stored value must be a RankType,
        // or the cast throws.
        if (args != null && args.get(CONTENT_TYPE_KEY) != null) {
            rankType = args.get(CONTENT_TYPE_KEY) as RankType
            updateContent()
        }
    }

    /**
     * 設定列
     */
    fun setupRows() {
        if (context != null) {
            val listRowPresenter = RowPresenterSelector(/* context = */ requireContext())
            val rowsAdapter = ArrayObjectAdapter(listRowPresenter)

            // The builder is reached as a shared object, not constructed, so each use runs create,
            // then the with calls, then build, in that order.
            val builder: SlideShowSettings.SlideShowSettingsBuilder =
                SlideShowSettings.SlideShowSettingsBuilder
            builder.create()
            builder.withTransition(TransitionPhase.START)
            builder.withMarginArray(intArrayOf(5, 10, 5, 10))
            builder.withDisplayMode(SlideShowSettings.DisplayMode.NORMAL)
            builder.withSpanCount(2)
            builder.withShowCaption(true)
            builder.withShowIndicators(true)
            builder.withSelectedIndex(R.anim.rank_layout_animation_slide_right)

            // If build() returns null, the non-null assertion throws here.
            val slideShowSettings: SlideShowSettings = builder.build()!!

            val title = ""
            val header = HeaderItem(/* name = */ title)

            // The whole list is a single row with an empty header wrapping rowAdapter, so every
            // item sits in one slide-show row using the settings above: span 2, margins 5/10/5/10,
            // with captions and indicators on.
            val listRow = BuilderListRow(
                /* headerItem = */ header, /* adapter = */
                rowAdapter,
                /* showSettings = */ slideShowSettings
            )

            rowsAdapter.add(/* item = */ listRow)
            adapter = rowsAdapter
        }
        setListener(itemClickListener)

        // Advances the loading view once the rows exist; when no rows can be built, the fetch
        // callbacks advance it instead.
        requireView().findViewById<CustomLoadingView>(R.id.progress_bar).incrementProgress()
        // The hook fires after each layout pass, so focus is reclaimed for the list whenever a
        // relayout leaves it unfocused.
        requireView().findViewById<VerticalGridView>(R.id.container_list).addOnLayoutCompletedListener {
            requestContainerFocus(it)
        }
    }

    /**
     * 捲動描述
     *
     * @param keyCode Int
     */
    fun scrollDescription(keyCode: Int) {
        // Scrolls the description 10 pixels per key press; other key codes are ignored.
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> requireView().findViewById<ScrollView>(R.id.vDescriptionGroup).scrollBy(0, -10)

            KeyEvent.KEYCODE_DPAD_DOWN -> requireView().findViewById<ScrollView>(R.id.vDescriptionGroup).scrollBy(0, 10)
        }
    }

    /**
     * 更新內容
     */
    fun updateContent() {
        // A fresh adapter is created on each call, with selectionListener attached through the
        // presenter selector, so stale items never carry over.
        rowAdapter = ArrayObjectAdapter(
            ListRowPresenterSelector(
                /* context = */ context,
                /* selectionListener = */ selectionListener
            )
        )
        // Holds one background entry per added row item, in the same order, so index n in both
        // lists refers to the same programme.
        val items = ArrayList<Map<String, String?>>()

        var itemCount = 0
        if (rowAdapter != null) {
            // showLoading runs before the cache check, so the loading view is already up while a
            // fetch is pending.
            requireView().findViewById<CustomLoadingView>(R.id.progress_bar).showLoading(1, true)

            if (rankType == RankType.RANK) {
                requireView().findViewById<TextView>(R.id.vRankTitle).setText(getString(R.string.shortcut_rank))

                // With an empty cache, this returns before the slide show and rows are set up; the
                // fetch callback calls updateContent again once data is cached.
                if (ContentCache.getRank() == null || ContentCache.getRank().isEmpty()) {
                    loadRankData()
                    return
                } else {
                    for (rank in ContentCache.getRank()) {
                        itemCount++
                        val videoName = splitVideoName(rank)
                        // position gets the episode id; extra and index get the programme id;
                        // badgeText gets the image URL; imageUrl and label get the two parts of
                        // the split name; logoUrl gets the last-episode synopsis. Each rank card
                        // is 400 by 224.
                        val builder = ItemViewConfig.ItemViewConfigBuilder
                        builder.create(0)
                        builder.withPosition(rank.episode_id)
                        builder.withExtra(rank.programme_id)
                        builder.withLayoutType(ItemViewConfig.LayoutType.IMAGE)
                        builder.withBadgeText(rank.image_url)
                        builder.withImageUrl(videoName.first)
                        builder.withLabel(videoName.second)
                        builder.withLogoUrl(rank.last_episode_synopsis)
                        builder.withDimensions(intArrayOf(400, 224))
                        builder.withIndex(rank.programme_id)

                        val wItem: ItemViewConfig = builder.build()!!
                        rowAdapter!!.add(wItem)
                        items.add(mapOf("imageContent" to rank.last_episode_image_url))
                    }
                }

            } else if (rankType == RankType.HOT) {
                requireView().findViewById<TextView>(R.id.vRankTitle).setText(getString(R.string.shortcut_hot))
                if (ContentCache.getHot() == null || ContentCache.getHot().isEmpty()) {
                    loadRankData()
                    return
                } else {
                    // The hot list height starts from a base of 505 passed to resizeValue. If
                    // resizeValue returns 600 and the density ratio is 0.8, the height becomes
                    // 480; a ratio of 1 or more keeps 600.
                    val vListLayoutParams = requireView().findViewById<VerticalGridView>(R.id.container_list).getLayoutParams()
                    if (screenScaler != null) {
                        val ht = screenScaler!!.resizeValue(505)

                        vListLayoutParams.height = ht

                        if (screenScaler!!.getDensityRatio() < 1.0f) {
                            vListLayoutParams.height = (ht * screenScaler!!.getDensityRatio()).toInt()
                        }
                    }
                    requireView().findViewById<VerticalGridView>(R.id.container_list)
                        .setLayoutParams(vListLayoutParams)

                    for (hot in ContentCache.getHot()) {
                        // Entries with episode id 0 are skipped for both the row and the
                        // background list, which keeps the indexes aligned and makes itemCount
                        // count only added cards.
                        if (hot.episode_id != 0) {
                            val builder = ItemViewConfig.ItemViewConfigBuilder
                            builder.create()
                            builder.withPosition(hot.episode_id)
                            builder.withExtra(hot.programme_id)
                            builder.withLayoutType(ItemViewConfig.LayoutType.IMAGE)
                            builder.withBadgeText(hot.image_url)
                            builder.withImageUrl(hot.video_name)
                            builder.withLogoUrl(hot.synopsis)
                            builder.withIndex(hot.programme_id)
                            // Hot cards are portrait, 285 by 410, unlike the landscape rank cards.
                            builder.withDimensions(intArrayOf(285, 410))
                            val wItem: ItemViewConfig = builder.build()!!
                            rowAdapter!!.add(wItem)
                            itemCount++
                            items.add(mapOf("imageContent" to hot.last_episode_image_url))
                        }
                    }
                }
            }
        }

        val builder = SlideShowConfig.SlideShowConfigBuilder
        builder.create()
        builder.withInterval(500)
        // Manual play mode is used with the collected images; the selection listener moves the
        // slide show by calling showAt.
        builder.withPlayMode(SlideShowConfig.PlayMode.MANUAL)
        builder.withSlideShowImages(items)
        val slideShowConfig: SlideShowConfig = builder.build()!!

        // Assigning the config replaces the background images with the ones just collected.
        requireView().findViewById<SlideShow>(R.id.background_slide_show).slideShowBuilder = slideShowConfig

        setupRows()
        // The progress strip is built only for 1 to 30 items; for example, 31 hot entries produce
        // no strip.
        if (itemCount <= 30 && itemCount >= 1) {
            setupProgressList(itemCount)
        }
    }

    /**
     * 初始化縮放工具
     */
    fun initScaler() {
        // Without a context, screenScaler stays null and the hot list keeps its laid-out height.
        val activity = context ?: return

        screenScaler = ScaleHelper(activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The scaler must exist before readArguments runs, because readArguments calls
        // updateContent, which uses the scaler to size the hot list.
        initScaler()
        readArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
