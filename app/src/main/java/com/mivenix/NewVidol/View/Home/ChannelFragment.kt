/*
 * Drives a TV channel screen with two channel buttons, Taiwan and City, each backed by an optional
 * embedded player, a programme list and a slide show. Startup is a chain of sequential network
 * callbacks that takes one channel at a time: programme data for every channel goes into epgCache,
 * then rights checks set the unlock flags, then episode data builds player fragments for unlocked
 * channels, and finally prepareSlideShow builds the screen. Focusing a button swaps the
 * background, player, title and programme list, and DPAD_DOWN moves into the list. Clicking or
 * idling opens a player full screen in place or through DeviceUtils, and back leaves full screen
 * or closes the activity.
 */
package com.mivenix.NewVidol.View.Home

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.tracking.event.EventTracker
import app.core.data.channel.ChannelConfig
import app.device.DeviceUtils
import app.device.UserPrefs
import app.ui.animation.ScaleHelper
import app.slideshow.config.SlideShowConfig
import app.slideshow.config.metadata.Metadata
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BaseBrowseFragment
import com.fentalor.customlistrowwidget.androidx.View.CustomView.CenterSmoothScroller
import com.fentalor.customlistrowwidget.androidx.View.CustomView.CustomLoadingView
import com.fentalor.customlistrowwidget.androidx.View.SlideShow.SlideShow
import com.google.android.material.imageview.ShapeableImageView
import com.mivenix.NewVidol.View.Channel.ChannelActivity
import com.mivenix.NewVidol.View.Channel.ChannelKeyListener
import com.mivenix.NewVidol.View.Channel.IdleTimer
import com.mivenix.player.ChannelPlayerFragment
import com.mivenix.tv.R
import com.belrenor.vdapi.model.ChannelEpgItem
import com.belrenor.vdapi.model.ChannelItem
import com.belrenor.vdapi.model.CheckRightsItem
import com.belrenor.vdapi.model.CheckRightsParams
import com.belrenor.vdapi.model.EpgItem
import com.belrenor.vdapi.retrofit.manager.ApiController
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * Listeners and the loading chain share this object's fields, so the startup order in
 * onActivityCreated must be kept: the idle timer and the slideShow reference must exist before
 * keys arrive or slides are built.
 */
class ChannelFragment : Fragment(R.layout.fragment_channel){

    /**
     * Receives onTransitionStart when DPAD_LEFT is pressed on the Taiwan button; while null, that
     * key is consumed with no other effect.
     */
    private var loaderListener: BaseBrowseFragment.OnRowEventListener? = null
    private var categoryTitle: String? = null
    private var slideShow: SlideShow? = null
    /**
     * Set by loadChannels and used to look up title, image url and episode id by channel id; the
     * loading chain always works on copies, so its entries are never removed.
     */
    private var channelList: LinkedList<ChannelItem>? = null
    /**
     * Players exist only after a successful episode fetch for an unlocked channel; while null, the
     * default image and slide show are shown in their place.
     */
    private var cityPlayer: ChannelPlayerFragment? = null
    private var taiwanPlayer: ChannelPlayerFragment? = null
    /**
     * Both flags become true only when a rights check answers status_code -1, and resetChannels
     * clears them; they decide which episodes are fetched, whether a player opens in place and
     * which lock icons show.
     */
    private var cityUnlocked = false
    private var taiwanUnlocked = false
    /**
     * Mirrors the last setVideoLayout call; back uses it to choose between shrinking the video and
     * finishing the activity.
     */
    private var fullScreen = false
    /**
     * Assigned only in initPlayerAndLayout, so that must have run before handleKeyEvent or
     * onDestroy touch it.
     */
    private lateinit var channelPlayerCountDownManager: IdleTimer
    /**
     * The channel button left by DPAD_DOWN, so DPAD_UP from a programme row can return focus to
     * the same button.
     */
    private var focusedView: View? = null
    /**
     * Holds only the most recent programme request of the chain, which is the one onDestroyView
     * cancels.
     */
    private var epgCall: Call<LinkedList<ChannelEpgItem>>? = null
    private var layoutManager: LinearLayoutManager? = null
    private var epgAdapter: ChannelEpgAdapter? = null
    /**
     * Position of the programme treated as current, computed in loadEpgForChannel from start
     * times.
     */
    private var currentEpgIndex = 0
    private val className = this.javaClass.simpleName
    /**
     * Programme lists keyed by channel id; a channel whose fetch failed has no entry, and
     * loadEpgForChannel then builds an empty list for it.
     */
    private val epgCache: MutableMap<Int, LinkedList<ChannelEpgItem?>> = LinkedHashMap()
    /**
     * Rebuilt per channel with one entry per non-null programme, added in step with
     * slideShowImages so both share indices.
     */
    private var epgList: MutableList<Metadata> = mutableListOf()
    /**
     * One slide per channel, except id 11, with its image url and an "id" key used to find the
     * slide for a channel.
     */
    private val slideShowData: MutableList<Map<String, Any?>> = ArrayList()
    /**
     * One slide per programme of the selected channel; it falls back to the channel image when a
     * programme has none.
     */
    private val slideShowImages: MutableList<Map<String, Any?>> = ArrayList()
    /**
     * Channel ids compared with ChannelItem.getId() throughout; taiwanId is also the channel
     * selected first.
     */
    private val taiwanId: Int = 9
    private val cityId: Int = 10
    /**
     * Region of the last focused button; the idle timeout and the delayed player attach in
     * prepareSlideShow read it.
     */
    private var area: Region = Region.TAIWAN
    private var currentPosition = 0
    /**
     * Created on the first layout of each programme list; until then scrollEpgTo does nothing.
     */
    private var smoothScroller: RecyclerView.SmoothScroller? = null

    /**
     * Handles only ACTION_DOWN; returning true consumes the key. For example, DPAD_RIGHT on City
     * is consumed so focus cannot leave the screen to the right, and DPAD_LEFT on City moves to
     * Taiwan.
     */
    private val keyListener = View.OnKeyListener { view, keyCode, event ->
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (view == requireView().findViewById<Button>(R.id.vChannelTaiwan)) {
                        loaderListener?.onTransitionStart()
                        return@OnKeyListener true
                    } else if (view == requireView().findViewById<Button>(R.id.vChannelCity)) {
                        requireView().findViewById<Button>(R.id.vChannelTaiwan).requestFocus()
                        return@OnKeyListener true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (view == requireView().findViewById<Button>(R.id.vChannelTaiwan)) {
                        requireView().findViewById<Button>(R.id.vChannelCity).requestFocus()
                        return@OnKeyListener true
                    } else if (view == requireView().findViewById<Button>(R.id.vChannelCity)) {
                        return@OnKeyListener true
                    }
                }
                // Moving down restores the programme slides, remembers the button and focuses the
                // row at currentEpgIndex. findViewByPosition returns null for a row that is not
                // laid out, in which case the key is still consumed but focus does not move.
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (view == requireView().findViewById<Button>(R.id.vChannelTaiwan) || view == requireView().findViewById<Button>(R.id.vChannelCity)) {
                        requireView().findViewById<SlideShow>(R.id.vSlideShow).visibility = View.VISIBLE
                        focusedView = view
                        if (slideShowImages.isNotEmpty()) {
                            // Show the EPG images again when moving down to the list
                            updateSlideShow((slideShowImages))
                        }
                        val manager = layoutManager
                        if (manager != null) {
                            val itemView = manager.findViewByPosition(currentEpgIndex)
                            itemView?.requestFocus()
                        }
                        return@OnKeyListener true
                    }
                }
                // Always consumed, so focus never leaves either button upward.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    return@OnKeyListener true
                }
            }
        }
        // Other keys, including select, fall through to default handling and so reach
        // clickListener.
        false
    }

    /**
     * Runs only on gaining focus. For a button it switches region, background and player, loads
     * the channel image into the default image view and rebuilds title, slides and programme list
     * through selectChannel.
     */
    private val focusListener = View.OnFocusChangeListener { view, hasFocus ->
        if (hasFocus) {
            var epgId = 0
            if (view == requireView().findViewById<Button>(R.id.vChannelTaiwan)) {
                epgId = taiwanId
            } else if (view == requireView().findViewById<Button>(R.id.vChannelCity)) {
                epgId = cityId
            }
            // The channel image falls back to channel 9
            val id = if (epgId == 0) 9 else epgId
            if (view == requireView().findViewById<Button>(R.id.vChannelTaiwan)) {
                area = Region.TAIWAN
                requireView().findViewById<ConstraintLayout>(R.id.mainRoot).background = context?.let { ContextCompat.getDrawable(it, R.drawable.bg_channel_taiwan) }
                showPlayerForChannel(taiwanId)
            } else if (view == requireView().findViewById<Button>(R.id.vChannelCity)) {
                area = Region.CITY
                requireView().findViewById<ConstraintLayout>(R.id.mainRoot).background = context?.let { ContextCompat.getDrawable(it, R.drawable.bg_channel_city) }
                showPlayerForChannel(cityId)
            }
            // The first channel item with that id supplies the image; with none, the default image
            // keeps its previous picture.
            val groupChannelItems = channelList?.filter { region -> region.getId() == id } ?: listOf()
            if (groupChannelItems.isNotEmpty()) {
                loadChannelImage(groupChannelItems[0].url, requireView().findViewById<ShapeableImageView>(R.id.vDefaultTVImage))
            }
            // Runs after showPlayerForChannel, whose setVideoVisibility(false) makes the slide
            // show visible, so the slide show always ends hidden here.
            requireView().findViewById<SlideShow>(R.id.vSlideShow).visibility = View.INVISIBLE
            selectChannel(epgId)
        }
    }

    /**
     * Resolves the episode from the first channel item with the button's id, then opens the player
     * and logs the click under the channel's name string.
     */
    private val clickListener = View.OnClickListener { view ->
        var groupChannelItems: List<ChannelItem>
        val epgId = if (view == requireView().findViewById<Button>(R.id.vChannelTaiwan)) {
            taiwanId
        } else if (view == requireView().findViewById<Button>(R.id.vChannelCity)) {
            cityId
        } else {
            0
        }
        // Stays -1 when no channel item matches, and that value is still passed on to
        // openPlayerForRegion and the event.
        var episodeId = -1
        groupChannelItems = channelList?.filter { region -> region.getId() == epgId } ?: listOf()
        if (groupChannelItems.isNotEmpty()) {
            episodeId = groupChannelItems[0].getEpisode_id()
        }

        if (view == requireView().findViewById<Button>(R.id.vChannelTaiwan)) {
            openPlayerForRegion(Region.TAIWAN, episodeId)
            EventTracker.trackEvent(context, getString(R.string.channel_taiwan), episodeId)
        } else if (view == requireView().findViewById<Button>(R.id.vChannelCity)) {
            openPlayerForRegion(Region.CITY, episodeId)
            EventTracker.trackEvent(context, getString(R.string.channel_city), episodeId)
        }

    }

    /**
     * Callbacks from ChannelEpgAdapter for the programme rows.
     */
    private val epgItemListener: ChannelKeyListener = object : ChannelKeyListener {
        override fun onItemSelected(index: Int) {
            currentPosition = index
            scrollEpgTo(currentPosition, false)
            // The index is wrapped by the programme count, e.g. index 12 with 10 programmes shows
            // text and slide 2.
            showEpgText(currentPosition % epgList.size)
            setSlidePosition(currentPosition % epgList.size)
        }

        // DPAD_UP from a row puts the channel slides back and returns focus to the remembered
        // button; if no button was remembered, focus is left to the default handling.
        override fun onItemKey(view: View, keyCode: Int, event: KeyEvent) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (slideShowData.isNotEmpty()) {
                            // Show the channel images again when moving back up
                            updateSlideShow(slideShowData)
                        }
                        when (focusedView) {
                            requireView().findViewById<Button>(R.id.vChannelTaiwan) -> {
                                requireView().findViewById<Button>(R.id.vChannelTaiwan).requestFocus()
                            }
                            requireView().findViewById<Button>(R.id.vChannelCity) -> {
                                requireView().findViewById<Button>(R.id.vChannelCity).requestFocus()
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * The title and channel slide are set first, then the programme list and its slides are
     * rebuilt for the same id.
     */
    fun selectChannel(channelId: Int) {
        updateSlideAndTitle(channelId)
        loadEpgForChannel(channelId)
    }

    /**
     * The timeout passes no episode id, so it only expands an in-place player; when the region has
     * no unlocked player, nothing opens.
     */
    private val countDownListener: IdleTimer.TimeoutListener = object : IdleTimer.TimeoutListener {
        override fun onTimeout() {
            openPlayerForRegion(area, null)
        }
    }

    /**
     * Second stage of the chain: takes the head of the list, checks rights for it and recurses
     * from the callback, so only one request is in flight. Every outcome, including errors and id
     * 11, advances the progress bar by one step and moves on; an empty list starts the episode
     * stage.
     */
    private fun checkChannelRights(channels: MutableList<ChannelItem>) {
        if (channels.isEmpty()) {
            fetchEpisodesFromCache()
            return
        }
        val channelItem = channels.removeAt(0)
        if (channelItem.getId() == 11) {
            view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
            checkChannelRights(channels)
            return
        }
        // force is always true for these checks.
        ApiController.getInstance().getCheckrights(context, buildCheckRightsParams(channelItem.getId().toString(), true), object : Callback<CheckRightsItem> {
            override fun onResponse(call: Call<CheckRightsItem>, response: Response<CheckRightsItem>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val item = response.body()!!
                        if (item.getStatus_code() == -1) {
                            if (channelItem.getId() == cityId) {
                                cityUnlocked = true
                            } else if (channelItem.getId() == taiwanId) {
                                taiwanUnlocked = true
                            }
                        }
                    }
                }
                // Progress advances whether or not the response was successful, so the bar counts
                // one step per channel either way.
                view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                checkChannelRights(channels)
            }

            override fun onFailure(call: Call<CheckRightsItem>, t: Throwable) {
                view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                checkChannelRights(channels)
            }
        })
    }

    /**
     * Starts the episode stage over a fresh list from ChannelConfig; an empty channelList instead
     * locks both channels and finishes.
     */
    private fun fetchEpisodesFromCache() {
        if (channelList == null || channelList!!.isEmpty()) {
            resetChannels()
        } else {
            val channels = ChannelConfig.loadChannels()!!
            fetchEpisodes(channels.toMutableList())
        }
    }

    /**
     * Builds the rights request for one item of type "channel" with the stored session id. When
     * the fallback is enabled, server host and subscription id are added only if they are
     * non-empty.
     */
    private fun buildCheckRightsParams(itemId: String, force: Boolean): CheckRightsParams {
        val params = CheckRightsParams()
        params.item_id = itemId
        params.session_id = UserPrefs.getInstance().sessionId
        params.force = force

        if (DeviceUtils.isFallbackEnabled()) {
            DeviceUtils.getServerHost()?.takeIf { it.isNotEmpty() }?.let {
                params.tvboxes = it
            }
            DeviceUtils.getSubscriptionId()?.takeIf { it.isNotEmpty() }?.let {
                params.service_type = it
            }
        }
        params.item_type = "channel"
        return params
    }

    /**
     * Third stage: fetches episode data for each channel in turn and builds a player from a
     * successful response. Id 11 and locked Taiwan or City channels are skipped with one progress
     * step, and an empty list ends the chain in prepareSlideShow.
     */
    private fun fetchEpisodes(channels: MutableList<ChannelItem>) {
        if (channels.isEmpty()) {
            prepareSlideShow()
            return
        }
        val channelItem = channels.removeAt(0)
        if (channelItem.getId() == 11) {
            view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
            fetchEpisodes(channels)
            return
        }
        if (channelItem.getId() == cityId) {
            if (!cityUnlocked) {
                view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                fetchEpisodes(channels)
                return
            }
        } else if (channelItem.getId() == taiwanId) {
            if (!taiwanUnlocked) {
                view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                fetchEpisodes(channels)
                return
            }
        }
        // Channels other than Taiwan and City still reach this request, but createPlayer ignores
        // their result.
        ApiController.getInstance().getEpisodeData(context, channelItem.getEpisode_id().toString(), object : Callback<EpgItem> {
            override fun onResponse(call: Call<EpgItem>, response: Response<EpgItem>) {
                view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                if (response.isSuccessful && response.body() != null) {
                    createPlayer(channelItem.getId(), response.body()!!)
                }
                fetchEpisodes(channels)
            }

            override fun onFailure(call: Call<EpgItem>, t: Throwable) {
                view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                fetchEpisodes(channels)
            }
        })
    }

    /**
     * An existing, unlocked in-place player is expanded to full screen, and nothing happens if it
     * already is. Otherwise DeviceUtils.openPlayer gets the region's channel id, but only when an
     * episode id was supplied.
     */
    private fun openPlayerForRegion(region: Region, episodeId: Int?) {
        val region_id = when (region) {
            Region.TAIWAN -> taiwanId
            Region.CITY -> cityId
        }

        when (region) {
            Region.TAIWAN -> if (taiwanPlayer != null && taiwanUnlocked) {
                if (!fullScreen) {
                    setVideoLayout(true)
                }
            } else {
                episodeId?.let {
                    DeviceUtils.openPlayer(context, region_id, true, it, null)
                }
            }
            Region.CITY -> if (cityPlayer != null && cityUnlocked) {
                if (!fullScreen) {
                    setVideoLayout(true)
                }
            } else {
                episodeId?.let {
                    DeviceUtils.openPlayer(context, region_id, true, it, null)
                }
            }
        }
    }

    /**
     * Region is TAIWAN until the City button gains focus.
     */
    enum class Region {
        CITY, TAIWAN
    }

    /**
     * Must run before any slide show update, because those go through the slideShow reference
     * stored here.
     */
    private fun initViews() {
        categoryTitle = getString(R.string.live_stream)
        if (categoryTitle != null && categoryTitle!!.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.vCategoryTitle).text = categoryTitle
        }
        slideShow = requireView().findViewById(R.id.vSlideShow)
    }

    /**
     * Each call replaces the player for that id with a new fragment built from the episode's media
     * fields; other ids are ignored.
     */
    private fun createPlayer(id: Int, item: EpgItem) {
        if (id == cityId) {
            cityPlayer = ChannelPlayerFragment.newInstance(item.brightcove_id, item.media_account, item.media_policy)
        } else if (id == taiwanId) {
            taiwanPlayer = ChannelPlayerFragment.newInstance(item.brightcove_id, item.media_account, item.media_policy)
        }
    }

    /**
     * Switches the video container between filling the root and a fixed box. The new LayoutParams
     * carry no constraints, so the edges are reconnected through a ConstraintSet cloned from the
     * root and applied back to it.
     */
    private fun setVideoLayout(fullScreen: Boolean) {
        if (fullScreen) {
            // MATCH_CONSTRAINT sizes are resolved from the four parent edges connected below with
            // zero margins, so the container fills the root.
            val params: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            requireView().findViewById<FrameLayout>(R.id.channel_video_container).layoutParams = params
            val constraintSet = ConstraintSet()
            constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.mainRoot))
            constraintSet.connect(
                requireView().findViewById<FrameLayout>(R.id.channel_video_container).id,
                ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                0
            )
            constraintSet.connect(
                requireView().findViewById<FrameLayout>(R.id.channel_video_container).id,
                ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                0
            )
            constraintSet.connect(
                requireView().findViewById<FrameLayout>(R.id.channel_video_container).id,
                ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                0
            )
            constraintSet.connect(
                requireView().findViewById<FrameLayout>(R.id.channel_video_container).id,
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                0
            )
            constraintSet.applyTo(requireView().findViewById(R.id.mainRoot))
            this.fullScreen = true
        } else {
            // Windowed mode is a 410 by 230 dp box kept 80 dp from the right edge and 156 dp from
            // the bottom.
            val params: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(DeviceUtils.dpToPx(410f, context).toInt(), DeviceUtils.dpToPx(230f, context).toInt())
            requireView().findViewById<FrameLayout>(R.id.channel_video_container).layoutParams = params
            val constraintSet = ConstraintSet()
            constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.mainRoot))
            constraintSet.connect(
                requireView().findViewById<FrameLayout>(R.id.channel_video_container).id,
                ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                DeviceUtils.dpToPx(80f, context).toInt()
            )
            constraintSet.connect(
                requireView().findViewById<FrameLayout>(R.id.channel_video_container).id,
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                DeviceUtils.dpToPx(156f, context).toInt()
            )
            constraintSet.applyTo(requireView().findViewById(R.id.mainRoot))
            this.fullScreen = false
        }
    }

    /**
     * Both buttons share each listener, and the listeners tell them apart by comparing the view
     * with the buttons.
     */
    private fun bindListeners() {
        requireView().findViewById<Button>(R.id.vChannelTaiwan).onFocusChangeListener = focusListener
        requireView().findViewById<Button>(R.id.vChannelCity).onFocusChangeListener = focusListener
        requireView().findViewById<Button>(R.id.vChannelTaiwan).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.vChannelCity).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.vChannelTaiwan).setOnKeyListener(keyListener)
        requireView().findViewById<Button>(R.id.vChannelCity).setOnKeyListener(keyListener)
    }

    /**
     * Used when there is no access token or no channels: both channels stay locked, slides and
     * lock icons are still built, and the loader is hidden.
     */
    private fun resetChannels() {
        cityUnlocked = false
        taiwanUnlocked = false

        prepareSlideShow()

        view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.fadeOutAndHide()
    }

    /**
     * Retargets the single shared smoothScroller and posts the scroll after 300 ms or at once.
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one;
     * errors thrown by the scroll are ignored.
     */
    fun scrollEpgTo(position: Int, delay: Boolean) {
        if (layoutManager != null) {
            if (smoothScroller != null) {
                smoothScroller!!.targetPosition = position
                val handler = Handler()
                val delayTime = if (delay) 300L else 0L
                handler.postDelayed({
                    try {
                        layoutManager?.startSmoothScroll(smoothScroller)
                    } catch (e: Exception) {
                        // Scrolling errors are ignored
                    }
                }, delayTime)
            }
        }
    }

    /**
     * Attaches the stored player fragment for the channel to the video container; the same
     * instance is put back on each focus change. commit() is asynchronous, so the player appears
     * after the transaction runs.
     */
    private fun showPlayerForChannel(channelId: Int) {
        if (channelId == taiwanId) {
            if (taiwanPlayer != null) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.channel_video_container, taiwanPlayer!!)
                transaction.commit()
                setVideoVisibility(true)
            } else {
                setVideoVisibility(false)
            }
        } else if (channelId == cityId) {
            if (cityPlayer != null) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.channel_video_container, cityPlayer!!)
                transaction.commit()
                setVideoVisibility(true)
            } else {
                setVideoVisibility(false)
            }
        }
    }

    /**
     * Shows either the video, or the default image with the slide show, never both.
     */
    private fun setVideoVisibility(visible: Boolean) {
        if (visible) {
            requireView().findViewById<FrameLayout>(R.id.channel_video_container).visibility = View.VISIBLE
            requireView().findViewById<ShapeableImageView>(R.id.vDefaultTVImage).visibility = View.INVISIBLE
            requireView().findViewById<SlideShow>(R.id.vSlideShow).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.channel_video_container).visibility = View.INVISIBLE
            requireView().findViewById<ShapeableImageView>(R.id.vDefaultTVImage).visibility = View.VISIBLE
            requireView().findViewById<SlideShow>(R.id.vSlideShow).visibility = View.VISIBLE
        }
    }

    /**
     * Last step of the loading chain: builds one slide per channel, selects the Taiwan channel,
     * schedules the Taiwan player and shows a lock icon for each channel that is not unlocked.
     * With no channels it does nothing, so the lock icons keep their layout state.
     */
    fun prepareSlideShow() {
        // A chain that ends after the screen was left has no view to show.
        if (view == null) return
        if (channelList != null && channelList!!.isNotEmpty()) {
            channelList!!.forEachIndexed { _, item ->
                if (item.getId() != 11) {
                    slideShowData.add(mapOf("imageContent" to item.url, "isAlready18" to false, "id" to item.getId()))
                }
            }

            if (slideShowData.isNotEmpty()) {
                updateSlideShow(slideShowData)
            }

            selectChannel(9)
            // Handler() is bound to the calling thread's Looper, which is why the chain's
            // callbacks must run there.
            val handler = Handler()
            // The Taiwan player is attached one second later, after selectChannel(9) above has set
            // the title and EPG, unless the screen has closed or the city channel took focus.
            handler.postDelayed({ if (view != null && area == Region.TAIWAN) showPlayerForChannel(taiwanId) }, 1000)

            if(taiwanUnlocked){
                requireView().findViewById<ImageView>(R.id.taiwan_lock).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.taiwan_lock).visibility = View.VISIBLE
            }
            if(cityUnlocked){
                requireView().findViewById<ImageView>(R.id.city_lock).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.city_lock).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Re-applies the channel slides and jumps to the slide whose "id" matches; indexOfFirst gives
     * -1 for no match, which becomes slide 0. E.g. channel 10 with slides for ids 9 and 10 shows
     * slide 1. The title comes from the first matching channel, and return leaves at that match.
     */
    fun updateSlideAndTitle(channelId: Int) {
        if (slideShowData.isNotEmpty()) {
            updateSlideShow(slideShowData)
            val index = slideShowData.indexOfFirst { it["id"] == channelId }.coerceAtLeast(0)
            slideShow?.showAt(index)
        }

        channelList?.takeIf { it.isNotEmpty() }?.forEach { item ->
            if (item.getId() == channelId) {
                requireView().findViewById<TextView>(R.id.vTitle).text = item.title
                return
            }
        }
    }

    /**
     * The index must be within epgList; callers pass currentEpgIndex or an index wrapped by the
     * list size.
     */
    fun showEpgText(index: Int) {
        if (epgList.isEmpty()) {
            return
        }
        val item = epgList[index]
        item?.let {
            requireView().findViewById<TextView>(R.id.vDescription).text = it.synopsis
            requireView().findViewById<TextView>(R.id.vSubTitle).text = it.title
        }
    }

    /**
     * Only moves when programme slides exist, so an empty programme list leaves the channel slide
     * in place.
     */
    fun setSlidePosition(index: Int) {
        if (slideShowImages.isNotEmpty()) {
            slideShow?.showAt(index)
        }
    }

    fun isFullScreen(): Boolean {
        return fullScreen
    }

    /**
     * Does nothing for an empty url, a missing view or a detached fragment. RGB_565 uses two bytes
     * per pixel instead of four for ARGB_8888.
     */
    fun loadChannelImage(url: String?, imageView: ImageView?) {
        if (!url.isNullOrEmpty() && imageView != null && context != null) {
            Glide.with(context!!)
                .applyDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565))
                .load(url)
                .into(imageView)
        }
    }

    /**
     * Keys are passed in from outside the fragment. Any key press restarts the idle timer; on
     * releasing back, full screen shrinks to the window, or else the activity finishes.
     */
    fun handleKeyEvent(event: KeyEvent) {
        val action = event.action
        val keyCode = event.keyCode
        if (action != KeyEvent.ACTION_DOWN) {
            if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (fullScreen) {
                    setVideoLayout(false)
                } else {
                    activity?.finish()
                }
            }
        } else {
            // Any key press restarts the idle timer
            channelPlayerCountDownManager.restartTimer()
        }
    }

    /**
     * The builder is used as a shared object: create() resets it, the settings are applied and
     * build() produces the config handed to the slide show. In MANUAL mode slides change only
     * through showAt, and an empty list keeps the current slides.
     */
    fun updateSlideShow(slideShowImagesArray: List<Map<String, Any?>>) {
        if (slideShowImagesArray.isNotEmpty()) {
            val config = SlideShowConfig.SlideShowConfigBuilder
            config.create()
            config.withPlayMode(SlideShowConfig.PlayMode.MANUAL)
            config.withSlideShowImages(slideShowImagesArray)
            config.withInterval(500L)
            val slideShowConfig = config.build()
            slideShow?.slideShowBuilder = slideShowConfig
        }
    }

    /**
     * Rebuilds programme metadata, programme slides, adapter and layout manager from epgCache for
     * one channel, then selects the current programme once the list has been laid out. An uncached
     * channel gives an empty list and index 0.
     */
    fun loadEpgForChannel(id: Int) {
        val imageUrl: String? = channelList?.filter { it.getId() == id }?.firstOrNull()?.url
        epgList = mutableListOf()
        if (slideShowImages.isNotEmpty()) {
            slideShowImages.clear()
        }
        val list = epgCache[id]
        var suggestIndex = 0
        if (list != null && list.isNotEmpty()) {
            var index = 0
            for (channelEpgItem in list) {
                if (channelEpgItem != null) {
                    val builder = Metadata.MetadataBuilder
                    builder.create()
                    builder.withIsoTime(channelEpgItem.iso_timing)
                    builder.withTitle(channelEpgItem.title)
                    builder.withSynopsis(channelEpgItem.synopsis)
                    epgList.add(builder.build()!!)
                    val url = channelEpgItem.imageUrl
                    slideShowImages.add(
                        mapOf(
                            "imageContent" to (if (url == null || url.isEmpty()) imageUrl else channelEpgItem.imageUrl),
                            "isAlready18" to false
                        )
                    )

                    // suggestIndex ends as the last position, in list order, whose start time is
                    // at or before now; e.g. starts 10:00, 11:00 and 12:00 at 11:30 give 1, and
                    // all starts in the future give 0.
                    val time = ISODateTimeFormat.dateTime().parseDateTime(channelEpgItem.iso_timing)
                    val now = DateTime.now()

                    if (now.isAfter(time) || now.isEqual(time)) {
                        suggestIndex = index
                    }
                }
                // index counts every list position, null items included.
                index++
            }
        }

        // A new layout manager and adapter replace the previous ones on each call; the old
        // smoothScroller stays until the new list has been laid out.
        currentEpgIndex = suggestIndex
        // Set layoutManager and adapter.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        epgAdapter = ChannelEpgAdapter(context!!, epgList, epgItemListener)
        requireView().findViewById<RecyclerView>(R.id.epg_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.epg_list).adapter = epgAdapter
        // Initialize SmoothScroller when epg list created.
        if (requireView().findViewById<RecyclerView>(R.id.epg_list) != null) {
            // One-shot listener that removes itself after the first layout, so it runs once per
            // call to this method.
            requireView().findViewById<RecyclerView>(R.id.epg_list).getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    currentPosition = currentEpgIndex
                    if (context != null) {
                        smoothScroller = CenterSmoothScroller(context!!)
                    }

                    // Positions up to 3 are used as they are; later ones are moved 3 rows ahead,
                    // e.g. 2 scrolls to 2 and 7 scrolls to 10.
                    requireView().findViewById<RecyclerView>(R.id.epg_list).scrollToPosition((if (currentEpgIndex <= 3) currentEpgIndex else currentEpgIndex + 3))

                    requireView().findViewById<RecyclerView>(R.id.epg_list).getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    epgAdapter?.selectPosition(currentEpgIndex)
                    showEpgText(currentEpgIndex)
                }
            })
        }
    }

    /**
     * Starts the idle timer and scales the logo and text. Guidelines are moved only when the host
     * is ChannelActivity; with no context, nothing runs and the timer stays unassigned.
     */
    fun initPlayerAndLayout() {
        if (context == null) {
            return
        }
        channelPlayerCountDownManager = IdleTimer(countDownListener)
        channelPlayerCountDownManager.restartTimer()
        val scaleHelper: ScaleHelper = ScaleHelper(context!!)
        if (activity is ChannelActivity) { // Adjust the guidelines when shown inside ChannelActivity
            val params: ConstraintLayout.LayoutParams = requireView().findViewById<Guideline>(R.id.vMarginGuideline).layoutParams as ConstraintLayout.LayoutParams
            params.guideBegin = scaleHelper.resizeDimension(20)
            requireView().findViewById<Guideline>(R.id.vMarginGuideline).layoutParams = params
            val params1: ConstraintLayout.LayoutParams = requireView().findViewById<Guideline>(R.id.vChannelMarginGuideline).layoutParams as ConstraintLayout.LayoutParams
            params1.guideBegin = 0
            requireView().findViewById<Guideline>(R.id.vChannelMarginGuideline).layoutParams = params1
        }

        // Scale the logo and texts
        scaleHelper.resizeLayoutParams(requireView().findViewById(R.id.small_logo))
        scaleHelper.scaleTextSize(requireView().findViewById(R.id.vCategoryTitle))
        scaleHelper.scaleTextSize(requireView().findViewById(R.id.vTitle))
        scaleHelper.scaleTextSize(requireView().findViewById(R.id.vSubTitle))
        scaleHelper.scaleTextSize(requireView().findViewById(R.id.vDescription))
    }

    /**
     * Entry to the loading chain; with no channels it stops before the loader appears. The chain
     * consumes a copy, so channelList keeps every channel.
     */
    fun loadChannels() {
        channelList = ChannelConfig.loadChannels()
        if (channelList == null || channelList!!.isEmpty()) {
            return
        }

        val channels = ChannelConfig.loadChannels()!!.toMutableList()

        // Each of the three stages, programme data, rights and episodes, advances one step per
        // channel, e.g. 3 channels give 9 steps when every stage runs over the same list.
        view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.showLoading(channels.size * 3, true) // three loading steps per channel
        loadChannelEpg(channels)
    }

    /**
     * Rights are checked only with an access token and channels; otherwise both channels stay
     * locked and the chain skips straight to the slide show.
     */
    private fun loadCheckedChannels() {
        if (!UserPrefs.getInstance().hasAccessToken()) {
            resetChannels()
        } else if (channelList == null || channelList!!.isEmpty()) {
            resetChannels()
        } else {
            checkChannelRights(ChannelConfig.loadChannels()!!.toMutableList())
        }
    }

    /**
     * First stage: fetches one channel's programmes per call and recurses from the callback until
     * the list is empty. Id 11 is skipped with one progress step; failed or empty responses leave
     * no cache entry.
     */
    fun loadChannelEpg(channelList: MutableList<ChannelItem>) {
        if (channelList.isEmpty()) {
            loadCheckedChannels() // continue with the rights check.
            return
        }
        val channelItem = channelList.removeAt(0)
        if (channelItem.getId() == 11) {
            view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
            loadChannelEpg(channelList)
            return
        }

        val channelEpgItem: ChannelEpgItem = ChannelEpgItem()
        channelEpgItem.channelId = channelItem.getId()
        // epgCall is overwritten on each step, so it always refers to the request currently in
        // flight.
        epgCall = ApiController.getInstance().getChannelEpgData(context, channelEpgItem, object : Callback<LinkedList<ChannelEpgItem>> {
            override fun onResponse(call: Call<LinkedList<ChannelEpgItem>>, response: Response<LinkedList<ChannelEpgItem>>) {
                view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                if (response.isSuccessful && response.body() != null) {
                    epgCache.put(channelItem.getId(), response.body() as LinkedList<ChannelEpgItem?>)
                }
                loadChannelEpg(channelList) // loop to next channel.
            }

            override fun onFailure(call: Call<LinkedList<ChannelEpgItem>>, t: Throwable) {
                view?.findViewById<CustomLoadingView>(R.id.progress_bar)?.incrementProgress()
                loadChannelEpg(channelList) // loop to next channel.
            }
        })
    }

    /**
     * Order matters: the timer and layout come first, then listeners, then the slideShow
     * reference, and loading starts last because its callbacks use all of them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initPlayerAndLayout()
        bindListeners()
        initViews()
        loadChannels()
    }

    /**
     * The timer is stopped so that its timeout cannot open a player after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        channelPlayerCountDownManager.cancelTimer()
    }

    /**
     * Cancels the programme request in flight, so its callback runs onFailure rather than
     * delivering data to a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (epgCall != null) {
            epgCall!!.cancel()
            epgCall = null
        }
    }
}
