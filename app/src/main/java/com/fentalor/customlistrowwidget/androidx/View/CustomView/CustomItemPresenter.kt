/*
 * Presents ItemViewConfig items as focusable cards for a leanback row and draws them in one of
 * five layout styles chosen by displayType. The presenter creates ItemViewHolder instances.
 * bindItem resets the card's views and then calls the bind helpers for the current layout. Focus
 * and D-pad events drive the border, the episode strip, a left "unfocus" mask and callbacks to
 * ItemListener. All holders share the presenter's focusDirection and two navigation stacks. A key
 * press records a direction, the focus change that follows reads it, and later binds use the
 * stacks to decide which cards show the mask.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.content.Context
import android.os.Build
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.fentalor.customlistrowwidget.androidx.View.Menu.TorbeRelAdapter

import app.resources.color.AppLayouts
import app.resources.color.AppStrings
import app.resources.color.DrawableIds
import app.slideshow.config.SlideShowConfig
import app.slideshow.config.view.ItemViewConfig
import app.slideshow.config.view.ItemViewConfig.LayoutType
import app.torberel.model.TorbeRelItem
import app.callback.ItemListener
import app.ui.animation.ScaleHelper

import kotlinx.android.synthetic.main.widget_custom_item_presenter_layout.view.*

import java.util.Stack

/**
 * Holds no per-item state of its own beyond the shared navigation fields. mContext, listener and
 * displayType are public vars, so changing displayType affects every later bind and focus event of
 * every holder.
 */
class CustomItemPresenter(var mContext: Context?,
                                   var listener: ItemListener?,
                                   var displayType: LayoutType?
) : Presenter() {

    private val className = javaClass.simpleName

    /**
     * Set on each D-pad ACTION_DOWN, before the framework moves focus. It is then read when the
     * old card loses focus and when cards are bound.
     */
    private var focusDirection = FocusDirection.OTHER

    // navigation history of focused items, shared by all view holders
    private val positionStack = Stack<Int>()
    /**
     * Keyed by each item's imageUrl and used only for QUICK_WATCH and NORMAL-style layouts.
     * positionStack is keyed by ItemViewConfig.position instead.
     */
    private val titleStack = Stack<String?>()

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        // Inflating with a null parent means the inflater applies no layout params from the root
        // element. The row sizes the view.
        val view = LayoutInflater.from(mContext).inflate(AppLayouts.widget_custom_item_presenter_layout, null)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // A null item or a foreign holder type leaves the view showing whatever it was last bound
        // to.
        if (viewHolder is ItemViewHolder && item != null) {
            viewHolder.bindItem(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        // No action needed
    }

    /**
     * A single holder instance is recycled across items. Every bind helper either sets or hides
     * its views, and bindItem clears the main ones first, so stale content from a previous item
     * does not leak through.
     */
    inner class ItemViewHolder(view: View) : Presenter.ViewHolder(view), View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {
        /**
         * Every Glide load in this holder starts from these options: fitCenter scaling and RGB_565
         * decoding, which halves bitmap memory compared with ARGB_8888 at the cost of alpha.
         */
        private val options = RequestOptions().fitCenter().format(DecodeFormat.PREFER_RGB_565)
        private var item : Any? = null
        private var layoutHelper: ScaleHelper? = null

        /**
         * Index of the highlighted episode in the TorbeRel strip. It wraps in both directions
         * under D-pad LEFT/RIGHT and is pushed to the adapter by applyEpisodeSelection.
         */
        private var selectedIndex = 0
        /**
         * Mirrors the last isMoreSelected value reported by the TorbeRel listener and is exposed
         * through isMoreSelected().
         */
        private var moreSelected = false

        /**
         * Updated only when the TorbeRel listener reports a regular episode, so choosing "more"
         * keeps the previous episode here.
         */
        var selectedEpisode : TorbeRelItem?= null
            private set

        init {
            // The layout is scaled before the listeners are attached. If mContext is null,
            // layoutHelper stays null and computeImageSize later returns raw dimensions.
            initLayout()
            view.onFocusChangeListener = this
            view.setOnClickListener(this)
            view.setOnKeyListener(this)
        }

        /**
         * Computes the image size using the layout helper's scaling.
         * @param dimensions The original dimensions [width, height].
         * @param isScaled Indicates whether the image should be scaled.
         * @return A Pair containing the computed width and height.
         */
        private fun computeImageSize(dimensions: IntArray, isScaled: Boolean): Pair<Int, Int> {
            // dimensions must hold at least two entries: width at index 0 and height at index 1.
            var width = dimensions[0]
            var height = dimensions[1]

            // With no layoutHelper the size passes through unchanged. Otherwise scaling runs first
            // and the density ratio is applied to the result.
            layoutHelper?.run {
                if (isScaled) {
                    width = resizeValue(width)
                    height = resizeValue(height)
                }
                // The ratio only shrinks sizes and never enlarges them. For example, 300x200 with
                // a ratio of 0.75 becomes 225x150, and fractions are truncated by toInt().
                if (getDensityRatio() < 1) {
                    width = (width * getDensityRatio()).toInt()
                    height = (height * getDensityRatio()).toInt()
                }
            }
            return Pair(width, height)
        }

        /**
         * Updates the navigation history stacks.
         * Pops when the current item matches the previous entry (moving back), otherwise pushes it.
         */
        private fun updateNavigationHistory() {

            // CENTER_LOGO and BANNER items are not tracked in the stack
            if (displayType == LayoutType.CENTER_LOGO) return
            // These two layouts also skip positionStack, because the early returns come before
            // both blocks.
            if (displayType == LayoutType.BANNER) return

            // The rule treats a return to the entry just below the top as moving back. Example:
            // the stack [A, B] with A focused pops to [A]; focusing C instead gives [A, B, C];
            // focusing B again changes nothing.
            if (item is ItemViewConfig) {
                val title = (item as ItemViewConfig).imageUrl
                if (titleStack.size <= 0 ) {
                    // if empty
                    titleStack.push(title)
                } else {
                    // avoid push the same title to the stack
                    if (titleStack.peek() == title) {
                        // if current title is the same as the top of the stack, do nothing
                    } else {
                        if (titleStack.size == 1) {
                            titleStack.push(title)
                        } else {
                            // Comparing with the second-from-top entry is what lets stepping back
                            // one card undo the last push instead of growing the stack.
                            if (titleStack[titleStack.size - 2] == title) {
                                // previous title is equal to current title
                                titleStack.pop()
                            } else {
                                // previous title is not equal to current title
                                titleStack.push(title)
                            }
                        }
                    }
                }
            }

            // QUICK_WATCH tracks only titles, so positionStack is left untouched for it.
            if (displayType == LayoutType.QUICK_WATCH) return

            // detect if the position stack top is the same as the current position to push to the stack
            if (item is ItemViewConfig) {
                // Same push/pop rule as the title stack, applied to the item's position. Example:
                // [3, 4] with position 3 focused pops to [3]; position 5 gives [3, 4, 5].
                val index = (item as ItemViewConfig).position
                if (positionStack.size <= 0) {
                    // if empty
                    positionStack.push(index)
                } else {
                    // avoid push the same index to the stack
                    if (positionStack.peek() == index) {
                        // if current index is the same as the top of the stack, do nothing
                        return
                    } else {
                        if (positionStack.size == 1) {
                            positionStack.push(index)
                        } else {
                            // Only reached with two or more entries, so index size - 2 is in
                            // range.
                            val previousIndex = positionStack[positionStack.size - 2]
                            if (previousIndex != index) {
                                positionStack.push(index)
                            } else {
                                positionStack.pop()
                            }
                        }
                    }
                }
            }
        }

        /**
         * The group becomes INVISIBLE rather than GONE, so it keeps its layout space and the card
         * does not resize when focus moves.
         */
        private fun setTorbeRelVisibility(isActive: Boolean) {
            if (isActive) {
                view.vTorbeRelGroup.visibility = View.VISIBLE
            } else {
                view.vTorbeRelGroup.visibility = View.INVISIBLE
            }
        }
        /**
         * Returns false if the stack is empty or has only one entry.
         */
        private fun isPreviousTitle(title: String): Boolean {
            // True only when title is the entry just below the top, which is the card focus most
            // recently came back past. bindItem uses this to show the left mask on that card.
            if (titleStack.isEmpty()) {
                return false
            }
            if (titleStack.size <= 1) {
                return false
            }
            if (titleStack[titleStack.size - 2] == title) {
                return true
            }
            return false
        }

        /**
         * Position-based twin of isPreviousTitle. For example, with positionStack [2, 7],
         * isPreviousPosition(2) is true and isPreviousPosition(7) is false.
         */
        private fun isPreviousPosition(index: Int): Boolean {
            if (positionStack.isEmpty()) {
                return false
            }
            if (positionStack.size <= 1) {
                return false
            }
            if (positionStack[positionStack.size - 2] == index) {
                return true
            }
            return false
        }

        fun initLayout() {
            // Without a context there is nothing to scale against, so every view keeps its XML
            // dimensions.
            if (mContext == null) return
            layoutHelper = ScaleHelper(mContext!!)
            // These calls adjust margins, padding, text sizes and the logo's layout params once
            // per holder, not per bind, so the values are never re-applied to recycled views.
            layoutHelper?.run {
                applyMargins(view.vTitleGroup, bottom = 5)
                applyMargins(view.vTitle, 10, 5, 10, 0)
                scaleTextSize(view.vTitle)
                applyMargins(view.vSubTitle, left = 10, right = 10)
                scaleTextSize(view.vSubTitle)
                resizeLayoutParams(view.vLogoGroupLogo)
                applyPadding(view.vLogoGroupTitle, top = 10)
                scaleTextSize(view.vLogoGroupTitle)
                setTextSize(view.vPrimeLabel, 10)
                applyMargins(view.vPrimeLabel, left = 10, right = 10)
                scaleTextSize(view.vPrimeLabel)
                applyPadding(view.vDescription, top = 5)
                scaleTextSize(view.vDescription)
            }
        }

        fun bindTitle(item: ItemViewConfig) {
                // imageUrl is used here as display text. When it is blank, a non-zero width is
                // passed to TextView.setText(Int), which treats it as a string resource id.
                val label = item.imageUrl
                if (label?.isNotEmpty() == true) {
                    with (view) {
                        vTitleGroup.visibility = View.VISIBLE
                        vTitle.text = label
                    }
                } else {
                    // When both values are absent the title group keeps the GONE state set by
                    // bindItem.
                    if (item.width != 0) {
                        with (view) {
                            vTitleGroup.visibility = View.VISIBLE
                            vTitle.setText(item.width)
                        }

                    }
                }
        }

        fun bindSubTitle(item: ItemViewConfig) {
            // A blank label falls back to radius as a string resource id. Zero hides only the
            // subtitle and leaves the title group's visibility to bindTitle.
            val label = item.label
            if (label?.isNotEmpty() == true) {
                with (view) {
                    vTitleGroup.visibility = View.VISIBLE
                    vSubTitle.visibility = View.VISIBLE
                    vSubTitle.text = label
                }
            } else {
                if (item.radius == 0) {
                    view.vSubTitle.visibility = View.GONE
                } else {
                    with (view) {
                        vTitleGroup.visibility = View.VISIBLE
                        vSubTitle.visibility = View.VISIBLE
                        vSubTitle.setText(item.radius)
                    }
                }
            }
        }
        
        /**
         * Binds slide show data for a quick watch view.
         */
        fun bindSlideShow(item: ItemViewConfig) {
            // An item without episodes shows none of the previous item's.
            view.vTorbeRelEpisodeList?.adapter = null
            item.episodeConfig?.run {
                val mediaList = this.items
                val sortType = this.sortType
                // Returns from run only, so an empty or missing list still reaches the key
                // listener installed below.
                if (mediaList.isNullOrEmpty()) return@run
                // Each media item becomes a single-entry map under "imageContent" holding its
                // payload, in the list's order.
                val slideShowData = mediaList.map { mediaItem ->
                    mapOf("imageContent" to mediaItem.payload)
                }

                // MANUAL play mode means the slideshow advances only through explicit navigation,
                // not on a timer.
                val builder = SlideShowConfig.SlideShowConfigBuilder
                    .create()
                    .withPlayMode(SlideShowConfig.PlayMode.MANUAL)
                    .withSlideShowImages(slideShowData)

                val slideShowConfig = builder.build()

                with (view) {
                    vSlideShow.slideShowBuilder = slideShowConfig
                }

                // Each selection from the strip rewrites the card's subtitle. A "more" entry hides
                // the slideshow and shows the app's "more" string; a regular episode shows its
                // subtitle and brings the slideshow back.
                val listener = object : TorbeRelAdapter.TorbeRelListener {
                    override fun onTorbeRelItemSelect(position: Int, item: TorbeRelItem?, isMoreSelected: Boolean) {
                        // Recorded before branching, so isMoreSelected() reflects the latest
                        // callback for both kinds of entry.
                        moreSelected = isMoreSelected
                        if (isMoreSelected) {
                            with (view) {
                                vSlideShow.visibility = View.GONE
                                if(vSubTitle.visibility == View.GONE) {
                                    this.vSubTitle.visibility = View.VISIBLE
                                }
                                vSubTitle.setText(this@CustomItemPresenter.mContext?.getString(AppStrings.more) ?: "")
                            }
                        } else {
                            // This item is the TorbeRelItem parameter of the callback, which
                            // shadows the holder's own item field.
                            selectedEpisode = item
                            with (view) {
                                if(vSubTitle.visibility == View.GONE) {
                                    this.vSubTitle.visibility = View.VISIBLE
                                }
                                vSubTitle.text = item?.subtitle ?: ""
                                vSlideShow.visibility = View.VISIBLE
                            }

                        }
                    }
                }

                // A new adapter is built on every bind. Its listener captures this holder, so
                // callbacks always update the holder's current view.
                val adapter = TorbeRelAdapter(this@CustomItemPresenter.mContext, mediaList, displayMode = sortType, listener)
                // Horizontal, not reversed, so index 0 is the leftmost episode. The wrap-around in
                // the key handler depends on this order.
                val layoutManager = LinearLayoutManager(this@CustomItemPresenter.mContext, LinearLayoutManager.HORIZONTAL, false)

                with(view.vTorbeRelEpisodeList) {
                    this?.adapter = adapter
                    this?.layoutManager = layoutManager
                }
            }

            // Replaces the holder's own onKey listener on this view, so from here on this lambda
            // handles the view's key events, including after the holder is rebound. The branches
            // act only while the TorbeRel group is visible, which means the card is focused.
            // isEpisodeListActive separates moving through episodes from moving between cards.
            view.setOnKeyListener { _, keyCode, event ->
                when (event?.action) {
                    KeyEvent.ACTION_UP -> {
                        when (keyCode) {
                            // On key release, CENTER moves the highlight from the card border into
                            // the episode strip, but only when the strip is not already active.
                            KeyEvent.KEYCODE_DPAD_CENTER -> {
                                // select
                                if (view.vTorbeRelGroup.visibility == View.VISIBLE) {
                                    if (this@ItemViewHolder.isEpisodeListActive.not()) {
                                        hideItemFocus()
                                        return@setOnKeyListener true
                                    }
                                }
                            }
                            // BACK leaves the strip and restores the card border and subtitle.
                            // When the strip is inactive, BACK is not consumed and passes on.
                            KeyEvent.KEYCODE_BACK -> {
                                // back
                                if (view.vTorbeRelGroup.visibility == View.VISIBLE) {
                                    if (this@ItemViewHolder.isEpisodeListActive) {
                                        // clear the episode selection and restore list item focus
                                        showItemFocus(item)
                                        return@setOnKeyListener true
                                    }
                                }
                            }
                        }
                    }

                    // Every press is reported first, and the direction resets to OTHER, before any
                    // branch decides whether to consume it.
                    KeyEvent.ACTION_DOWN -> {
                        listener?.onPageChanged(keyCode)
                        // Left or right is recorded only when the press may move focus to another
                        // card. Presses handled inside the strip leave OTHER.
                        focusDirection = FocusDirection.OTHER
                        when (keyCode) {
                            // The adapter is non-null here, because isEpisodeListActive is true
                            // only with a TorbeRelAdapter attached.
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (view.vTorbeRelGroup.visibility == View.VISIBLE) {
                                    if (this@ItemViewHolder.isEpisodeListActive) {
                                        val i = selectedIndex
                                        val size = view.vTorbeRelEpisodeList.adapter!!.itemCount
                                        // The index wraps at the end. For example, with 4
                                        // episodes, RIGHT from index 3 goes to 0.
                                        if (i < size - 1) {
                                            selectedIndex = i + 1
                                        } else {
                                            selectedIndex = 0
                                        }
                                        applyEpisodeSelection()
                                        return@setOnKeyListener true
                                    } else {
                                        focusDirection = FocusDirection.RIGHT
                                    }
                                }
                            }
                            // LEFT also wraps. For example, with 4 episodes, LEFT from index 0
                            // goes to 3.
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (view.vTorbeRelGroup.visibility == View.VISIBLE) {
                                    if (this@ItemViewHolder.isEpisodeListActive) {
                                        val i = selectedIndex
                                        if (i > 0) {
                                            selectedIndex = i - 1
                                        } else {
                                            selectedIndex = view.vTorbeRelEpisodeList.adapter!!.itemCount -1
                                        }

                                        applyEpisodeSelection()

                                        return@setOnKeyListener true
                                    } else {
                                        focusDirection = FocusDirection.LEFT
                                    }
                                }
                            }
                            // DOWN in the active strip clears the highlight but is not consumed,
                            // so focus can still move down. DOWN on the card enters the strip and
                            // is consumed.
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                if (view.vTorbeRelGroup.visibility == View.VISIBLE) {
                                    if (this@ItemViewHolder.isEpisodeListActive) {
                                        clearEpisodeSelection()
                                    } else {
                                        hideItemFocus()
                                        return@setOnKeyListener true
                                    }
                                }
                            }
                            // UP inside the strip returns to the card and is consumed. UP on the
                            // card falls through to the default focus search.
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                if (view.vTorbeRelGroup.visibility == View.VISIBLE) {
                                    if (this@ItemViewHolder.isEpisodeListActive) {
                                        // show item selection
                                        showItemFocus(item)
                                        return@setOnKeyListener true
                                    }
                                }
                            }

                        }

                    }
                    else ->
                        return@setOnKeyListener false
                }
                return@setOnKeyListener false
            }
        }

        /*
        Restores the item focus border and clears the episode selection
        */
        private fun showItemFocus(item: ItemViewConfig) {
            // Only the border image and the adapter selection change here. Android focus stays on
            // the card view throughout.
            view.vBorder.setImageResource(DrawableIds.bg_general_item_focus)

            // Rebinding the subtitle restores the item's own text over the episode subtitle that
            // the TorbeRel listener wrote.
            bindSubTitle(item)
            clearEpisodeSelection()
        }

        private fun hideItemFocus() {
            // Removing the border signals that the highlight now sits on the episode at
            // selectedIndex rather than on the card.
            view.vBorder.setImageResource(android.R.color.transparent)

            // selectedIndex is not reset when entering the strip, so the highlight returns to the
            // episode last chosen.
            applyEpisodeSelection()
        }

        private fun clearEpisodeSelection() {
            val adapter = view.vTorbeRelEpisodeList.adapter
            if (adapter != null && adapter is TorbeRelAdapter) {
                // -1 means no episode is selected.
                adapter.selectedPosition = -1
                adapter.isViewInFocus(false)
            }
        }

        fun applyEpisodeSelection() {
            val adapter = view.vTorbeRelEpisodeList.adapter
            if (adapter != null && adapter is TorbeRelAdapter) {
                // selectedIndex is pushed without bounds checking. The key handler keeps it within
                // 0 to itemCount - 1 as it changes.
                adapter.selectedPosition = selectedIndex
                adapter.isViewInFocus(true)
            }
        }

        /**
         * False when no TorbeRelAdapter is attached; otherwise it reports the adapter's
         * isVisible flag.
         */
        val isEpisodeListActive: Boolean
        get() {
            val adapter = view.vTorbeRelEpisodeList.adapter
            if (adapter != null && adapter is TorbeRelAdapter) {
                // The handlers read this on every press, so the adapter's own flag, not a copy
                // held here, decides which mode the keys act in.
                return adapter.isVisible
            }
            return false
        }

        override fun onClick(view: View?) {
            // A click reports the bound item through onItemFocused, not onItemClicked. The item
            // may be any type bindItem accepted.
            listener?.onItemFocused(item)
        }

        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            // Gaining focus updates history first, so the listener and later binds see the stacks
            // with this card on top.
            if (hasFocus) {

                updateNavigationHistory()

                // the left unfocus mask is not toggled for CENTER_LOGO and BANNER
                if (displayType != LayoutType.CENTER_LOGO
                    && displayType != LayoutType.BANNER)
                    this.view.vLeftUnFocusMask.visibility = View.GONE

                // Called for every focused card, whatever the layout type.
                listener?.onItemSelected(item)

                with(this.view) {
                    vBorder.setImageResource(DrawableIds.bg_general_item_focus)
                    // Showing the group is also what enables the episode branches of the
                    // bindSlideShow key listener, since they all check this visibility.
                    setTorbeRelVisibility(true)
                }
            } else {
                // the left unfocus mask is not toggled for CENTER_LOGO and BANNER
                if (focusDirection == FocusDirection.RIGHT
                    && displayType != LayoutType.CENTER_LOGO
                    && displayType != LayoutType.BANNER)
                    // Leaving to the right leaves this card on the left of the new focus, so it
                    // gets the mask. Leaving left, up or down does not set it here.
                    this.view.vLeftUnFocusMask.visibility = View.VISIBLE

                with(this.view) {
                    // Border and episode group are hidden for every layout type, including those
                    // that skip the mask.
                    vBorder.setImageResource(android.R.color.transparent)
                    setTorbeRelVisibility(false)
                }
            }
        }

        override fun onKey(
            view: View?,
            keyCode: Int,
            event: KeyEvent?
        ): Boolean {
            // A null event matches no branch and the key is not consumed.
            when (event?.action) {
                KeyEvent.ACTION_DOWN -> {
                    listener?.onPageChanged(keyCode)
                    // Reset on every press, so a stale RIGHT cannot make a later vertical focus
                    // change mask this card.
                    focusDirection = FocusDirection.OTHER
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            focusDirection = FocusDirection.RIGHT
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            focusDirection = FocusDirection.LEFT
                        }
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // A non-ItemViewConfig item gives null here. Null is never equal to 0,
                            // so such items never dismiss.
                            val rowPosition = (item as? ItemViewConfig?)?.maxLines
                            // A maxLines of 0 makes UP dismiss instead of moving focus, and the
                            // event is consumed.
                            if (rowPosition == 0) {
                                listener?.onDismiss()
                                return true
                            }
                        }
                    }
                }

                KeyEvent.ACTION_UP -> {
                    // Releases of every key are reported, whether or not the press was consumed.
                    listener?.onIndexChanged(keyCode)
                }
                else -> {}
            }
            // Returning false lets the framework run its normal focus search after these side
            // effects.
            return false
        }

        /**
         * Reports whether the card currently shows the episode group. That is true only between
         * gaining and losing focus, because binding resets it to INVISIBLE.
         */
        fun isTorbeRelVisible(): Boolean {
            return view.vTorbeRelGroup.visibility == View.VISIBLE
        }

        fun isMoreSelected(): Boolean {
            return moreSelected
        }

        fun bindItem(item: Any) {
            // Stored before binding, so the focus, click and key handlers all see the item from
            // the latest bind.
            this.item = item

            // reset all views to their default state
            with(view) {
                vImage.visibility = View.GONE
                vImage.setImageDrawable(null)
                vSlideShow.visibility = View.GONE
                vTitleGroup.visibility = View.GONE
                vSubTitle.visibility = View.GONE
                vDescription.visibility = View.GONE
                vLogoWithTitleGroup.visibility = View.GONE
                // INVISIBLE rather than GONE keeps the group's space, matching
                // setTorbeRelVisibility.
                vTorbeRelGroup.visibility = View.INVISIBLE
                vPrimeLabel.visibility = View.GONE
            }

            if (item is ItemViewConfig) {
                // A null or unlisted displayType binds no content, so the card stays in its reset
                // state. The mask block below still runs for it.
                when (displayType) {
                    LayoutType.IMAGE,
                    LayoutType.BANNER -> {
                        // IMAGE and BANNER show only the image and prime label. BANNER also skips
                        // every navigation stack and mask update.
                        bindImage(item = item, item.dimensions)
                        bindPrimeLabel(item = item)
                    }
                    LayoutType.NORMAL -> {
                        bindImageBackground(item)
                        bindImage(item = item, item.dimensions)
                        bindTitle(item)
                        bindSubTitle(item)
                        bindDescription(item = item)
                        bindPrimeLabel(item = item)
                    }
                    LayoutType.CENTER_LOGO -> {
                        bindImage(item, item.dimensions)
                        bindLogoGroup(item = item)
                        bindMask(item = item)
                    }
                    LayoutType.QUICK_WATCH -> {
                        bindImage(item,item.dimensions)
                        bindTitle(item = item)
                        bindSubTitle(item = item)
                        bindSlideShow(item = item)

                        // bind left unfocus mask
                        view.vLeftUnFocusMask.visibility = if (focusDirection ==FocusDirection.LEFT) {
                                View.VISIBLE
                            } else if (isPreviousTitle(item.imageUrl ?: "")) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                    else -> {}
                }

                // cover the default status
                if (displayType != LayoutType.CENTER_LOGO
                        && displayType != LayoutType.QUICK_WATCH
                        && displayType != LayoutType.BANNER) {
                    // Layouts using the position stack decide the mask the same way. CENTER_LOGO
                    // and BANNER leave the mask as it was, including its value from the previous
                    // item.
                    view.vLeftUnFocusMask.visibility = if (focusDirection == FocusDirection.LEFT) {
                                View.VISIBLE
                            } else if (isPreviousPosition(item.position)) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                }
            }
        }

        fun bindImageBackground(item: ItemViewConfig) {
            // Image Background -
            if (item.gravity != 0) {
                with(view) {
                    vImage.visibility = View.VISIBLE
                    vImage.setImageDrawable(null)
                    // gravity is read as a color resource id and requires a non-null mContext, or
                    // the !! throws.
                    vImage.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this@CustomItemPresenter.mContext!!, item.gravity))
                }
            }
        }

        fun bindDescription(item: ItemViewConfig) {
            // The length check repeats isNotEmpty. A blank logoUrl falls back to padding as a
            // string resource id, and zero leaves the description GONE.
            val label = item.logoUrl
            if (label?.isNotEmpty() == true && label.length > 0) {
                with (view) {
                    vDescription.visibility = View.VISIBLE
                    vDescription.text = label
                }
            } else {
                if (item.padding != 0) {
                    with (view) {
                        vDescription.visibility = View.VISIBLE
                        vDescription.setText(item.padding)
                    }
                }
            }
        }

        fun bindImage(item: ItemViewConfig, dimensions: IntArray?) {
            // badgeText, when present, is loaded through Glide as the image source. Otherwise
            // textSize is used as a drawable resource id, and zero leaves the image GONE.
            val label = item.badgeText
            if (label?.isNotEmpty() == true) {
                with (view) {
                    vImage.visibility = View.VISIBLE
                }
                if (dimensions != null) {
                    // item.enabled selects whether the helper's scaling applies. The computed size
                    // is merged over the holder's options, so Glide decodes at that size.
                    val size = computeImageSize(dimensions, item.enabled)
                    Glide.with(mContext!!)
                        .setDefaultRequestOptions(options)
                        .applyDefaultRequestOptions(
                            RequestOptions.overrideOf(size.first, size.second)
                        )
                        .load(label)
                        .into(view.vImage)
                } else
                    Glide.with(mContext!!)
                        .setDefaultRequestOptions(options)
                        .load(label)
                        .into(view.vImage)
            } else {
                // With dimensions set, the resource goes through Glide so it can be resized;
                // without them it is set directly, unscaled.
                if (item.textSize == 0) return
                with (view) {
                    vImage.visibility = View.VISIBLE
                }
                if (dimensions != null) {
                    val size = computeImageSize(dimensions, item.enabled)
                    Glide.with(mContext!!)
                        .setDefaultRequestOptions(options)
                        .applyDefaultRequestOptions(
                            RequestOptions.overrideOf(size.first, size.second)
                        )
                        .load(item.textSize)
                        .into(view.vImage)
                } else
                    view.vImage.setImageResource(item.textSize)
            }
        }

        fun bindLogoGroup(item: ItemViewConfig) {
            with(view) {
                vLogoWithTitleGroup.visibility = View.VISIBLE
            }
            // An empty tag falls back to rank as a drawable resource id. If both are unset, the
            // logo view keeps whatever it showed before.
            val label = item.tag
            if (label.isNullOrEmpty()) {
                if (item.rank != 0) {
                    view.vLogoGroupLogo.setImageResource(item.rank)
                }
            } else {
                // A set tag is the logo's image URL.
                Glide.with(mContext!!).load(label).into(view.vLogoGroupLogo)
            }
            // Same title rule as bindTitle: imageUrl as text, otherwise width as a string resource
            // id.
            val label2 =  item.imageUrl
            if (label2?.isNotEmpty() == true && label2.length > 0) {
                with (view) {
                    vLogoGroupTitle.visibility = View.VISIBLE
                    vLogoGroupTitle.text = label2
                }
            } else {
                if (item.width != 0) {
                    with (view) {
                        vLogoGroupTitle.visibility = View.VISIBLE
                        vLogoGroupTitle.setText(item.width)
                    }
                }
            }
        }

        fun bindMask(item: ItemViewConfig) {
            // orientation is a color resource for the mask background. When it is 0, autoHideDelay
            // is used as a drawable resource instead. When both are 0, the mask keeps its previous
            // content.
            if (item.orientation != 0) {
                with (view) {
                    vMask.visibility = View.VISIBLE
                    vMask.setImageDrawable(null)
                    vMask.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this@CustomItemPresenter.mContext!!, item.orientation))
                }
            } else {
                if (item.autoHideDelay != 0) {
                    with (view) {
                        vMask.visibility = View.VISIBLE
                        vMask.setImageResource(item.autoHideDelay)
                    }
                }
            }
            // View.foreground exists only from API 23, so older devices get no gradient overlay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mContext?.run {
                    val drawable = androidx.core.content.ContextCompat.getDrawable(
                        this,
                        DrawableIds.bg_logo_gradient
                    )
                    view.vMask.foreground = drawable
                }
            }
            // Runs after bindImage in the CENTER_LOGO branch and hides that image while keeping
            // its layout space, so the mask and logo group set the card's visual.
            view.vImage.visibility = View.INVISIBLE
        }

        fun bindPrimeLabel(item: ItemViewConfig) {
            val summary = item.summary
            // An empty or null summary hides the label explicitly, so a recycled view never keeps
            // an old summary.
            if (summary?.isNotEmpty() == true) {
                with (view) {
                    vPrimeLabel.visibility = View.VISIBLE
                    vPrimeLabel.text = summary
                }
            } else {
                view.vPrimeLabel.visibility = View.GONE
            }
        }
        
    }

    /**
     * This file assigns only RIGHT, LEFT and OTHER; TOP and BOTTOM are never set here.
     */
    enum class FocusDirection {
        RIGHT, LEFT, TOP, BOTTOM, OTHER
    }
}
