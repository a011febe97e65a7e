/*
 * Shows a TV episode picker. It reverses the normal_episodes list and cuts it into groups of ten.
 * Each group keeps a range, a label, an episode sublist and a slideshow. The groups are shown five
 * per page on a row of group buttons above a row of episode buttons. Focusing a group button fills
 * the episode row from that group. Focusing an episode button sends its title, synopsis and the
 * group's slideshow to the listener, and a click sends the episode itself. D-pad listeners wrap
 * across group and page ends, moving focus and the yellow highlight through the shared fields
 * currentGroupName, currentGroupPage and selectedEpisodeButton.
 */
package com.mivenix.NewVidol.View.Programme

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.device.DeviceUtils
import app.slideshow.config.SlideShowConfig
import app.ui.animation.ScaleHelper
import com.mivenix.tv.R
import com.belrenor.vdapi.model.EpgItem
import com.belrenor.vdapi.model.EpisodeType
import java.util.Collections

/**
 * Both constructors lead to the three-argument one, whose init block inflates the layout that
 * every method here reads by id.
 */
class EpisodeController(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val className = EpisodeController::class.java.simpleName

    ///私有常數
    private val episodesPerGroup = 10 // 每個區間 10 集
    /**
     * Group buttons per page: 12 groups make pages 0 to 2, with lastGroupPage = (12 - 1) / 5 = 2;
     * the group-row keys treat slot groupPickerSize - 1 as the end of a page.
     */
    private val groupPickerSize = 5 // 每次顯示 5 個區間
    ///Building Data
    private var normalEpisodes: List<EpgItem>? = null
    /**
     * Episode list of the group last reported by notifyEpisodeSelected; the click listener indexes
     * it with the clicked button's position.
     */
    private var currentEpisodeList: List<EpgItem>?= null
    /**
     * Name of the group whose episodes fill the episode row, set by selectGroup and matched by
     * name in notifyEpisodeSelected and both key listeners.
     */
    private var currentGroupName: String? = null
    /**
     * Despite its name, holds the episode button that last took focus; showGroupPage clears it,
     * and the group row's up key and requestGroupFocus return to it.
     */
    private var groupFocusButton: Button? = null
    /**
     * Button last given the yellow highlight by setButtonSelected(true); the episode row's down
     * key moves focus to it.
     */
    private var selectedEpisodeButton: Button? = null
    /**
     * One map per group in reversed episode order, keyed by the four keys below: range of list
     * indexes, display name, episode sublist and SlideShowConfig.
     */
    private val groupEntries = ArrayList<MutableMap<String, Any>>() // 初始化為空的可變清單
    /**
     * Range text of 0-based indexes into normalEpisodes, "start-end" or a lone "start";
     * selectGroup parses the start from it.
     */
    private val groupIndexRangeKey = "groupIndexRange"
    private val groupNameKey = "groupName"
    private val episodeListKey = "episodeList"
    private val slideShowKey = "slideShow"
    ///顯示選集
    private var selectedGroupName: String? = null
    /**
     * Page of group buttons on screen; -1 until the first showGroupPage(true).
     */
    private var currentGroupPage = -1
    private var lastGroupPage = -1
    /**
     * Button slot of the last group on the last page, set on build; the group row's left and right
     * keys treat it as the end of the wrapped row.
     */
    private var selectedGroupIndex = -1

    ///Listener
    interface OnEpisodeSelectedListener {
        fun onEpisodeClick(episode: EpgItem)
        fun onSlideShowChange(slideShowConfig: SlideShowConfig, scrollTo:Int)
        /**
         * Either argument may be left out; notifyEpisodeSelected passes only the texts that are
         * not empty.
         */
        fun onProgrammeInfoUiChange(programName: String? = null, contentNote: String? = null)
    }
    private var listener: OnEpisodeSelectedListener? = null
    fun setEpisodePickercontrollerListener(listener: OnEpisodeSelectedListener?) {
        this.listener = listener
    }

    // 是否要讓集數按照順序 101-102-103-104... 還是 1-2-3-4...
    private var useEpisodeNumber = true

    init {
        // Inflating comes first because applyPickerLayout, and every later findViewById, looks up
        // children of this layout.
        inflate(getContext(), R.layout.widget_episode_picker_controller, this)
        applyPickerLayout()
    }

    ///Group data building
    @SuppressLint("UseKtx")
    fun buildGroups(allEpisodeList: LinkedHashMap<String, List<EpgItem>>){
        // A rebuild replaces the groups of an earlier call.
        groupEntries.clear()
        // Only the normal_episodes entry is used. If it is missing or empty, no group is built,
        // and showGroupPage(true) still runs and shows no buttons.
        allEpisodeList.let {
            if (it.containsKey(EpisodeType.EpisodeGroupType.normal_episodes.name)) {
                // Reverse episode order, in a copy: the caller's list keeps its own.
                normalEpisodes = it[EpisodeType.EpisodeGroupType.normal_episodes.name]?.reversed()
                normalEpisodes?.let {
                    if(it.isNotEmpty()) {
                        // Ceiling division by episodesPerGroup: 10 episodes give 1 group, 11 give
                        // 2, 23 give (23 - 1) / 10 + 1 = 3.
                        val groupCount = (it.size - 1) / episodesPerGroup + 1
                        if(groupCount == 1) {
                            //只有一個 group
                            val lastGroupIndex = it.size - 1
                            val groupMap = LinkedHashMap<String, Any>().apply {
                                // Single group, e.g. 7 episodes: the range is "0-6".
                                put(groupIndexRangeKey, "0-${lastGroupIndex}")
                                put(episodeListKey, it)
                                put(slideShowKey, buildSlideShow(it))
                                // useEpisodeNumber true names the group from episode_number of the
                                // first and last items; false gives 1-based positions such as
                                // "1-7".
                                val groupName = if(useEpisodeNumber){
                                    "${it[0].episode_number}-${it[lastGroupIndex].episode_number}"
                                } else {
                                    "1-${lastGroupIndex+1}"
                                }
                                put(groupNameKey, groupName)
                            }
                            groupEntries.add(groupMap)
                        } else {
                            for (i in 0 until groupCount) {
                                // A full group i covers indexes i * 10 to i * 10 + 9, so i = 1
                                // gives 10-19.
                                var startIndex = i * episodesPerGroup
                                var endIndex = startIndex + (episodesPerGroup-1)
                                val groupMap = LinkedHashMap<String, Any>()
                                if (i == groupCount - 1) {
                                    // Size of the last group: 23 episodes leave 3, 21 leave 1, and
                                    // 20 leave 0, in which case the full ten-slot range stays.
                                    val lastSubGroupNum = it.size % episodesPerGroup
                                    if (lastSubGroupNum == 1) {//特別處理最後一區為一集的狀況
                                        // With one leftover episode, the range and name carry no
                                        // dash; selectGroup reads dashless range text as a single
                                        // start index.
                                        val episodeList = mutableListOf(it.last()) //只剩一集時只有一個 subGroup, 其內容為最末的 episode item
                                        groupMap[groupIndexRangeKey] = "$startIndex"
                                        groupMap[episodeListKey] = episodeList
                                        groupMap[slideShowKey] = buildSlideShow(episodeList)
                                        val groupName = if(useEpisodeNumber){
                                            it[startIndex].episode_number.toString()
                                        } else {
                                            // Only the label becomes 1-based; the range text above
                                            // was already stored with the 0-based index.
                                            ++startIndex // range index start from 0, episodes start from first episode (normally episode number "1")
                                            "$startIndex"
                                        }
                                        groupMap[groupNameKey] = groupName
                                    } else {
                                        // For 23 episodes, i = 2 gives endIndex = 20 + 3 - 1 = 22
                                        // and range "20-22".
                                        if(lastSubGroupNum > 0) {endIndex = (i * episodesPerGroup) + lastSubGroupNum - 1}
                                        // subList's end is exclusive, hence endIndex + 1.
                                        val episodeList = it.subList(startIndex, endIndex + 1)
                                        groupMap[groupIndexRangeKey] = "$startIndex-$endIndex"
                                        groupMap[episodeListKey] = episodeList
                                        groupMap[slideShowKey] = buildSlideShow(episodeList)
                                        // The label can differ from the range text: indexes 10-19
                                        // are named by episode_number of items 10 and 19, or
                                        // "11-20" when useEpisodeNumber is false.
                                        val groupName = if(useEpisodeNumber){
                                            "${it[startIndex].episode_number}-${it[endIndex].episode_number}"
                                        } else {
                                            ++startIndex // range index start from 0, episodes start from first episode (normally episode number "1")
                                            ++endIndex // range index start from 0, episodes start from first episode (normally episode number "1")
                                            "$startIndex-$endIndex"
                                        }
                                        groupMap[groupNameKey] = groupName
                                    }
                                } else {
                                    val episodeList = it.subList(startIndex, endIndex + 1)
                                    groupMap[groupIndexRangeKey] = "$startIndex-$endIndex"
                                    groupMap[episodeListKey] = episodeList
                                    groupMap[slideShowKey] = buildSlideShow(episodeList)
                                    val groupName = if(useEpisodeNumber) {
                                        "${it[startIndex].episode_number}-${it[endIndex].episode_number}"
                                    } else {
                                        ++startIndex // range index start from 0, episodes start from first episode (normally episode number "1")
                                        ++endIndex // range index start from 0, episodes start from first episode (normally episode number "1")
                                        "$startIndex-$endIndex"
                                    }
                                    groupMap[groupNameKey] = groupName
                                }
                                groupEntries.add(groupMap)
                            }
                        }
                    }//注：無 episodes
                }
            }//注：無一般集數內容
        }
        // Pages to the last group page, selects the last group and focuses its last episode
        // button.
        showGroupPage(true)
    }

    ///將 EpgItem 清單的劇照轉為 SlideShowConfig
    @SuppressLint("UseKtx")
    fun buildSlideShow(normalEpisodeList: List<EpgItem>): SlideShowConfig{
        // One image entry per episode that has image_url_l, flagged by
        // DeviceUtils.isEpisodeAlready18 on its content_rating. Episodes without an image add
        // nothing, so this list can be shorter than the episode list.
        val slideShowImages = ArrayList<Map<String, Any>>()
        normalEpisodeList.forEach {
            val contentRatingByDMS = it.content_rating
            val imageUrlL = it.image_url_l

            // Collect images to List Map
            if (!imageUrlL.isNullOrEmpty()) {
                val isAlready18By3stage = DeviceUtils.isEpisodeAlready18(contentRatingByDMS)
                slideShowImages.add(mapOf(
                    "imageContent" to imageUrlL,
                    "isAlready18" to isAlready18By3stage)
                )
            }
        }

        // create() is called before the with* settings on the same builder object, giving manual
        // play with a 500 ms interval; build()!! throws if build returns null.
        return SlideShowConfig.SlideShowConfigBuilder.apply {
            create()
            withInterval(500L)
            withPlayMode(SlideShowConfig.PlayMode.MANUAL)
            withSlideShowImages(slideShowImages)
        }.build()!!
    }

    /**
     * Call this after construction: the listener properties are set in declaration order after the
     * init block. It wires every child of both rows, visible or not, with the group focus and key
     * listeners or the episode focus, key and click listeners.
     */
    fun bindFocusListeners() {
        // 動態設定每個按鈕的 focus 變更事件
        for (index in 0 until findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup).childCount) {
            findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup).getChildAt(index).setOnFocusChangeListener(groupFocusListener)
            findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup).getChildAt(index).setOnKeyListener(groupKeyListener)
        }
        for (index in 0 until findViewById<LinearLayout>(R.id.vEpisodePickerGroup).childCount) {
            findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(index).setOnFocusChangeListener(episodeFocusListener)
            findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(index).setOnKeyListener(episodeKeyListener)
            findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(index).setOnClickListener(episodeClickListener)
        }

    }

    /// 處理區間按鈕的 focus 變更事件。
    private val groupFocusListener = OnFocusChangeListener { v, hasFocus ->
        if (hasFocus && v is Button) {
            // Focus selects the group whose name equals the button text; if no group has that
            // name, nothing changes.
            selectGroup((v).text.toString())
        }
    }

    /// 處理按鈕的 focus 變更事件。
    private val episodeFocusListener = OnFocusChangeListener { v, hasFocus ->
        if (hasFocus && v is Button) {
            // Remembered so that the group row's up key and requestGroupFocus can come back to
            // this episode.
            groupFocusButton = v
            // Position in the row is the index into the current group's episode list.
            val selectedEpisodeIndex = findViewById<LinearLayout>(R.id.vEpisodePickerGroup).indexOfChild(v)
            notifyEpisodeSelected(selectedEpisodeIndex)
        }
    }

    private val episodeClickListener = OnClickListener { view ->
        if (view is Button) {
            // The button position picks the episode from currentEpisodeList, which the focus
            // listener set when this button gained focus.
            val clickedIndex = findViewById<LinearLayout>(R.id.vEpisodePickerGroup).indexOfChild(view)
            currentEpisodeList?.let {
                val clickedEpisode: EpgItem? = it[clickedIndex]
                if (clickedEpisode != null) listener?.onEpisodeClick(clickedEpisode)
            }
        }
    }

    /**
     * Slot of the last episode of the group selected on build; stays -1 until selectGroup runs
     * with hasFocus.
     */
    private var focusedEpisodeIndex = -1

    ///處理按鍵互動事件。
    private val episodeKeyListener = OnKeyListener { v, keyCode, event ->
        if (event != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    // Down moves focus to the highlighted button, which setButtonSelected(true)
                    // recorded, normally the current group's button.
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (selectedEpisodeButton != null) {
                            selectedEpisodeButton!!.requestFocus()
                            return@OnKeyListener true
                        }
                    }

                    ///左鍵處理換區域同步更新
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // Left acts only on the first episode button. It selects the previous
                        // group, wrapping from the first group to the last, and focuses that
                        // group's last episode.
                        if (currentGroupName.isNullOrEmpty()) return@OnKeyListener false // 無區域名稱，不進行導航

                        // 確保當前焦點是在第一個 EPG（episode）
                        if (v != findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(0)) {
                            return@OnKeyListener false // 當前不是第一個 EPG，無需處理
                        }

                        // 獲取當前 Group 的索引
                        groupEntries.forEachIndexed { i, entry ->
                            if ((entry[groupNameKey] as String) == currentGroupName) {
                                // With 3 groups, left from the first (i = 0) goes to index 2.
                                val prevIndex = if (i > 0) i - 1 else groupEntries.size - 1 // 循環回到末尾

                                val prevGroupName = groupEntries[prevIndex][groupNameKey] as String
                                selectGroup(prevGroupName)

                                // 焦點移動到上一個 Group 的最後一個 EPG（episode）
                                // A partial group's last episode sits before slot episodesPerGroup - 1.
                                findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt((groupEntries[prevIndex][episodeListKey] as MutableList<*>).size - 1).requestFocus()

                                // ✅ 若 Group 不存在於 UI，立即更新 `currentGroupPage`
                                if (isGroupMissing(prevGroupName)) {
                                    // If the target group's button is not on the page shown, the
                                    // page moves back one. From page 0 it wraps to lastGroupPage
                                    // and refocuses slot focusedEpisodeIndex, the last episode of
                                    // the final group.
                                    currentGroupPage = if (currentGroupPage == 0) {
                                        currentGroupPage = lastGroupPage
                                        findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(focusedEpisodeIndex).requestFocus()
                                        lastGroupPage
                                    } else {
                                    currentGroupPage - 1
                                }
                                    showGroupPage()
                                }

                                // 更新 Group UI
                                selectedEpisodeButton?.let {
                                    // Moves the yellow highlight to the new group's button;
                                    // setButtonSelected(true) also stores it as
                                    // selectedEpisodeButton.
                                    setButtonSelected(it, false)
                                    findGroupButton(prevGroupName)?.let { setButtonSelected(it, true) }
                                }

                                return@OnKeyListener true
                            }
                        }
                    }

                    // Right acts at slot 9, or in the last group at its last episode, whose slot
                    // can be lower. It selects the next group, wrapping from the last to the
                    // first, and focuses its first episode.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (currentGroupName.isNullOrEmpty()) return@OnKeyListener false // 無區域名稱，不進行導航

                        // 確保當前焦點是在最後的 EPG（episode）
                        if (v != findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(episodesPerGroup - 1) &&
                            !(currentGroupName == selectedGroupName && v == findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(focusedEpisodeIndex))
                        ) {
                            return@OnKeyListener false // 當前不是最後的 EPG，無需處理
                        }

                        // 獲取當前 Group 的索引
                        groupEntries.forEachIndexed { i, entry ->
                            if ((entry[groupNameKey] as String) == currentGroupName) {
                                val nextIndex = if (i < groupEntries.size - 1) i + 1 else 0 // 循環到開頭

                                val nextGroupName = groupEntries[nextIndex][groupNameKey] as String
                                selectGroup(nextGroupName)

                                // 焦點移動到下一個 Group 的第一個 EPG（episode）
                                findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(0).requestFocus()

                                // ✅ 若 Group 不存在於 UI，立即更新 `currentGroupPage`
                                if (isGroupMissing(nextGroupName)) {
                                    // The page moves forward one, wrapping from lastGroupPage back
                                    // to 0.
                                    currentGroupPage = if (currentGroupPage == lastGroupPage) { 0 } else { currentGroupPage + 1 }
                                    showGroupPage()
                                }

                                // 更新 Group UI
                                selectedEpisodeButton?.let {
                                    setButtonSelected(it, false)
                                    findGroupButton(nextGroupName)?.let { setButtonSelected(it, true) }
                                }

                                return@OnKeyListener true
                            }
                        }
                    }
                }
            }
        }

        // Unhandled keys return false so that the default focus search moves focus.
        false
    }



    /**
     * ✅ 輔助函數 : Group 是否不存在於 UI
     */
    fun isGroupMissing(groupName: String): Boolean {
        // Returns true when no visible group button shows this name; visibility is checked because
        // hidden buttons keep the text of earlier pages.
        val groupPickerGroup = findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup)
        for (i in 0 until groupPickerGroup.childCount) {
            val button = groupPickerGroup.getChildAt(i) as Button
            if (button.visibility == View.VISIBLE && button.text.toString() == groupName) {
                return false // ✅ 這個 Group 存在於 UI 中
            }
        }
        return true
    }

    ///處理按鍵互動事件。
    private val groupKeyListener = OnKeyListener { v, keyCode, event ->
        if (event != null) {
            // Only key-down is handled, so each press acts once and the matching key-up falls
            // through to false.
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    // Up highlights this group button and sends focus back to the remembered
                    // episode, or to the first episode button if none is remembered.
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if(selectedEpisodeButton != null) setButtonSelected(selectedEpisodeButton!!,false)
                        setButtonSelected(v as Button,true)
                        if(groupFocusButton == null) findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(0).requestFocus()
                        else groupFocusButton!!.requestFocus()
                        return@OnKeyListener true
                    }

                    // Left on slot 0 goes back a page and focuses slot 4. On page 0 it wraps to
                    // the last page and focuses selectedGroupIndex, that page's last group. On
                    // other slots false lets focus move left normally.
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        selectedEpisodeButton?.let { setButtonSelected(it, false) }

                        // 確保當前焦點是在第一個 Group
                        if (v == findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup).getChildAt(0)) {
                            if (currentGroupPage > 0) {
                                currentGroupPage--
                                showGroupPage()
                                findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup).getChildAt(groupPickerSize - 1).requestFocus()
                            } else {
                                currentGroupPage = lastGroupPage
                                showGroupPage()
                                findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup).getChildAt(selectedGroupIndex).requestFocus()
                            }
                            return@OnKeyListener true
                        }
                    }

                    // Right on slot 4 goes forward a page, or wraps to page 0. On the last page,
                    // right on the last group's slot also wraps, since the slots after it are
                    // hidden.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        selectedEpisodeButton?.let { setButtonSelected(it, false) }

                        val groupPickerGroup = findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup)

                        // 當 v 是最後一個 Group 按鈕，或 lastGroupPage 正在顯示且 v 為選中的 Group 時，回到第一個 (迴圈)
                        if (v == groupPickerGroup.getChildAt(groupPickerSize - 1)) {
                            if (currentGroupPage < lastGroupPage) {
                                currentGroupPage++
                                showGroupPage()
                                groupPickerGroup.getChildAt(0).requestFocus()
                            } else {
                                currentGroupPage = 0
                                showGroupPage()
                                groupPickerGroup.getChildAt(0).requestFocus()
                            }
                            return@OnKeyListener true
                        }else if (currentGroupPage == lastGroupPage && v == groupPickerGroup.getChildAt(selectedGroupIndex)) {
                            currentGroupPage = 0
                            showGroupPage()
                            groupPickerGroup.getChildAt(0).requestFocus()
                            return@OnKeyListener true
                        }
                    }
                }
            }
        }
        false
    }



    /**
     * 選擇指定的區間。
     *
     * @param groupName 區間名稱 (e.g., "1-10", "11-20")
     * @param hasFocus 是否需要焦點
     */
    @SuppressLint("UseKtx")
    fun selectGroup(groupName: String, hasFocus:Boolean = false) {
        // Looks up the group by name, fills the episode buttons from its list and hides the rest;
        // an unknown name or an empty groupEntries changes nothing. With hasFocus, focus goes to
        // the last shown button and its slot is stored in focusedEpisodeIndex.
        if(groupEntries.isNotEmpty())
        for (entry in groupEntries) {
            if ((entry[groupNameKey] as String) == groupName) {
                //Update current group name
                currentGroupName = groupName
                val episodeList = entry[episodeListKey] as MutableList<EpgItem>
                //Update group range
                val titleText = (entry[groupIndexRangeKey] as String)
                //如果包含範圍號碼，取起始索引，否則為單一集數索引
                val startIndex = if (titleText.contains("-")) {
                    // "20-22" yields 20; a single-episode range such as "20" is parsed whole.
                    val rangeStr = titleText.split("-")
                    rangeStr[0].toInt()
                } else {
                    titleText.toInt()
                }

                // 更新當前區間資料
                for (i in 0 until findViewById<LinearLayout>(R.id.vEpisodePickerGroup).childCount) {
                    // Slots past the list size are set INVISIBLE, which keeps their space in the
                    // row for short groups.
                    if (i < episodeList.size) {
                        // 決定按鈕顯示的文字是集數或序號
                        // useEpisodeNumber 為 true 則為 101-102...
                        // 否則為 1-2-3-4...
                        val buttonText = if (useEpisodeNumber) {
                            // 嘗試透過 normalEpisodes 取得集數
                            if (normalEpisodes != null && normalEpisodes!!.isNotEmpty()) {
                                // startIndex + i indexes the whole reversed list, so button i of
                                // range "10-19" shows item 10 + i.
                                normalEpisodes!![startIndex + i].episode_number.toString()
                            } else {
                                // 若沒有任何 normalEpisodes 訊息，就以 (index + 1) 作為顯示
                                "${startIndex + 1 + i}"
                            }
                        } else {
                            // 單純用順序 1-2-3-4
                            "${startIndex + 1 + i}"
                        }
                        (findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(i) as Button).text = buttonText
                        (findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(i) as Button).visibility = View.VISIBLE
                        if(hasFocus && i == episodeList.size-1) {
                            focusedEpisodeIndex = i
                            findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(i).requestFocus()
                        }
                    } else {
                        (findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(i) as Button).visibility = View.INVISIBLE
                    }
                }

                break // 找到後跳出迴圈
            }
        }
    }

    /**
     * 通知 EPG 的 slideShow 改動
     *
     * @param index 要 focus 的 EPG index
     */
    fun notifyEpisodeSelected(index: Int) {
        // Sets currentEpisodeList to the current group's list, sends the episode's texts, and then
        // sends the group's slideshow with index as the scroll position.
        for (entry in groupEntries) {
            if (entry[groupNameKey] == currentGroupName) {
                val episodeList = entry[episodeListKey] as MutableList<EpgItem>
                currentEpisodeList = episodeList
                if(episodeList.isNotEmpty()) {
                    var programmeName = episodeList[index].title ?: ""
                    val contentNote = episodeList[index].synopsis
                    if(programmeName.isNotEmpty() && programmeName.contains("#")) {
                        // A title containing "#" is cut to the trimmed text between the first and
                        // second "#"; for example, "A # B" becomes "B".
                        programmeName = programmeName.split("#")[1].trim()
                    }
                        // Nothing is sent when both texts are empty; otherwise only the non-empty
                        // ones are passed.
                        if(!contentNote.isNullOrEmpty() || programmeName.isNotEmpty()) {
                            if (contentNote.isNullOrEmpty()) {
                                    listener?.onProgrammeInfoUiChange(programmeName)
                            } else {
                                if (programmeName.isEmpty()) {
                                    listener?.onProgrammeInfoUiChange(contentNote = episodeList[index].synopsis)
                                } else {
                                    listener?.onProgrammeInfoUiChange(
                                        programmeName,
                                        episodeList[index].synopsis
                                    )
                                }
                            }
                        }
                }
                // CENTER_CROP is set on the config object stored in the entry, before it is handed
                // on.
                val slideShowConfig = (entry[slideShowKey] as SlideShowConfig).apply {
                    scaleType = SlideShowConfig.ScaleType.CENTER_CROP
                }
                listener?.onSlideShowChange(slideShowConfig, index)
                break
            }
        }
    }

    /**
     * 按鈕選取狀態改變
     *
     * @param selected 是否選取
     */
    fun setButtonSelected(button: Button, selected: Boolean) {
        // Yellow marks a selected button and white clears it. Only selecting records the button,
        // so clearing leaves selectedEpisodeButton pointing at the now-white button.
        if (selected) {
            button.setTextColor(ContextCompat.getColor(context,com.mivenix.tv.R.color.vidol_yellow))
            selectedEpisodeButton = button
        } else {
            button.setTextColor(ContextCompat.getColor(context,android.R.color.white))
        }
    }

    ///設置適合TV的設定及比例、位置
    fun applyPickerLayout(){
        // Resizes the two arrows, every episode button and every group button through ScaleHelper;
        // init calls it once, after inflating.
        getContext()?.let {
            val scaleHelper = ScaleHelper(it)
            //箭頭縮放及調整邊界大小等
            scaleHelper.resizeAndApplyMargins(findViewById<ImageView>(R.id.vRightArrow),5,0,45,0)
            scaleHelper.resizeAndApplyMargins(findViewById<ImageView>(R.id.vLeftArrow),5,0,5,0)

            //episode picker 縮放及調整邊界大小等
            for (i in 0 until findViewById<LinearLayout>(R.id.vEpisodePickerGroup).childCount){
                scaleHelper.resizeLayoutParams(findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(i))
                scaleHelper.scaleTextSize(findViewById<LinearLayout>(R.id.vEpisodePickerGroup).getChildAt(i) as Button)
            }

            //group picker 縮放及調整邊界大小等
            findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup).also {
                scaleHelper.applyMargins(it,0,5,0,0)
                for (i in 0 until it.childCount) {
                    scaleHelper.resizeLayoutParams(it.getChildAt(i))
                    scaleHelper.scaleTextSize(it.getChildAt(i) as Button)
                }
            }
        }
    }

    ///show group page
    @SuppressLint("UseKtx")
    fun showGroupPage(buildGroupData:Boolean = false){
        // 獲取 vEpisodesGroupPickerGroup
        val groupPickerGroup = findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup)

        // 重置所有按鈕為 INVISIBLE
        for (i in 0 until groupPickerGroup.childCount) {
            // Hides every group button and forgets the remembered episode, then shows page
            // currentGroupPage. With buildGroupData it first recomputes the last page, jumps to
            // it, and selects that page's last group.
            groupPickerGroup.getChildAt(i).visibility = View.INVISIBLE
        }
        // 清除已記錄的 episode 焦點按鈕
        if(groupFocusButton!=null) groupFocusButton = null

        // 更新 `groupEntries` 到 UI
        if(buildGroupData){
            // Integer division: 12 groups give 11 / 5 = 2. With no groups, (0 - 1) / 5 truncates
            // to 0, and the loop below shows nothing.
            lastGroupPage = (groupEntries.size-1)/groupPickerSize ///計算最後一頁編號
            currentGroupPage = lastGroupPage ///update to last page first
        }
        
        val start = currentGroupPage * groupPickerSize
        // The last page ends at the group count: 12 groups on page 2 show indexes 10 and 11, not
        // 10 to 14.
        val end = if(buildGroupData || currentGroupPage == lastGroupPage) groupEntries.size else (start + groupPickerSize)

        for (idx in start until end) {
            if (groupEntries[idx].containsKey(groupNameKey)) {
                val groupName = groupEntries[idx][groupNameKey] as String
                // With 12 groups, index 11 lands in slot 11 % 5 = 1.
                val btnIndex = idx % groupPickerSize // 在當前頁中的按鈕位置

                val btn = groupPickerGroup.getChildAt(btnIndex)
                if (btn is Button) {
                    btn.visibility = View.VISIBLE
                    btn.text = groupName

                    // 若是最後一個 Group，選中它
                    if (buildGroupData && idx == end - 1) {
                        // When building, the last page is always shown, so idx == end - 1 is the
                        // final group; its slot and name are kept for the wrap-around keys.
                        selectedGroupIndex = btnIndex
                        selectedGroupName = groupName
                        setButtonSelected(btn, true)
                        if(groupName.isNotEmpty()) selectGroup(groupName, buildGroupData)
                    }
                }
            }
        }
    }

    /**
     * Refocuses the highlighted button, if any.
     */
    fun requestEpisodeFocus(){
        if(selectedEpisodeButton!=null) selectedEpisodeButton!!.requestFocus()
    }

    /**
     * Refocuses the last focused episode button, unless showGroupPage has cleared it since.
     */
    fun requestGroupFocus(){
        if(groupFocusButton!=null) groupFocusButton!!.requestFocus()
    }

    /**
     * ✅ 輔助函數 : 在 `vEpisodesGroupPickerGroup` 找到對應 group name 的按鈕
     */
    fun findGroupButton(groupName: String): Button? {
        // Matches text on any child, hidden or not, and returns the first match or null; hidden
        // buttons can still hold the text of an earlier page.
        val group = findViewById<LinearLayout>(R.id.vEpisodesGroupPickerGroup)
        for (i in 0 until group.childCount) {
            val button = group.getChildAt(i) as Button
            if (button.text.toString() == groupName) {
                return button
            }
        }
        return null
    }


}
