/*
 * Connects the IMA ads SDK to a VideoView so that linear ads play over the app's own content
 * player. initialize stores the ids, views and listener, hooks the VideoView and builds the ads
 * loader; it must run before requestAds, which returns early while no loader exists. requestAds
 * builds an ad tag URL and sends the request; the loaded manager is initialised, then started on
 * LOADED. The SDK then drives the inner VideoAdPlayer, which plays the media in the VideoView,
 * while a timer reports progress back to the SDK's registered callbacks. On completion or error
 * the ad views are hidden and the ActionListener is told to play or move to the next episode,
 * steered by shared flags such as adPlaying, adEnded, adErrored and ignoreNextCompletion.
 */
package com.mivenix.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.VideoView
import app.config.AppConfig
import app.device.DeviceUtils
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class ImaAdController : AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {
    private val logTag = javaClass.simpleName

    /**
     * Set by initSdk together with adsLoader; adsManager is filled only when ads load and is
     * dropped after a finished break or reset.
     */
    private var sdkFactory: ImaSdkFactory? = null
    private var adsLoader: AdsLoader? = null
    private var adsManager: AdsManager? = null
    /**
     * Read only in initSdk; when null no loader is built, so every later requestAds returns early.
     */
    private var context: Context? = null
    private var adContainer: FrameLayout? = null
    private var videoView: VideoView? = null
    private var purchaseView: LinearLayout? = null

    /**
     * A null or empty programmeId or episodeId makes buildAdTagUrl return an empty string, and
     * "-1" in either drops the cust_params suffix.
     */
    private var programmeId: String? = null
    private var episodeId: String? = null

    private var actionListener: ActionListener? = null
    /**
     * Non-null makes notifyContinuePlayback send PLAY_NEXT instead of PLAY, and is also used as
     * the part value in cust_params.
     */
    private var nextEpisode: String? = null
    /**
     * Stays -1 until the first request; it feeds the fallback part number and the set of served
     * breaks.
     */
    private var currentAdIndex: Int = -1

    /**
     * Blocks a second request while one is pending; cleared by hideAdViews, reset and a hit in
     * isIndexRequested.
     */
    var adRequested: Boolean = false
        private set
    /**
     * Created lazily; holds break indexes whose ads finished without error, so they are not
     * requested again.
     */
    private var requestedAdIndexes: MutableSet<Int>? = null

    // Internal flags and listeners
    var currentPosition: Int = -1
    private var currentMedia: AdMediaInfo? = null
    private var adPlaying: Boolean = false
    /**
     * Set by pauseAd so that one pause-driven ALL_ADS_COMPLETED is swallowed instead of resuming
     * the content.
     */
    private var ignoreNextCompletion: Boolean = false
    /**
     * Once set, the index of the current break is not recorded as served.
     */
    private var adErrored: Boolean = false
    private var adEnded: Boolean = false
    private var progressTimer: Timer? = null
    private var videoDuration: Int = 0

    /**
     * When true, every AD_PROGRESS event discards the current break.
     */
    var discardAdBreaks: Boolean = false
    var skippable: Boolean = false
        private set
    /**
     * Filled and emptied by the SDK through adPlayer; every dispatch goes to each entry in turn.
     */
    private val callbacks: MutableList<VideoAdPlayer.VideoAdPlayerCallback?> = ArrayList(1)

    /**
     * Writing this changes whether dispatchCallback forwards anything and which progress the two
     * providers report.
     */
    var isAdPlaying: Boolean
        get() = adPlaying
        set(value) {
            adPlaying = value
        }

    /**
     * Nulling the field lets later code treat the manager as gone; does nothing when no manager is
     * held.
     */
    private fun destroyAdsManager() {
        adsManager?.let {
            it.destroy()
            adsManager = null
        }
    }

    /**
     * Runs on the Timer's own thread, so PROGRESS dispatch and getAdProgress run off the main
     * thread.
     */
    private fun startProgressTimer() {
        // playAd calls this on every play and resume; the guard keeps a single timer.
        if (progressTimer != null) return

        progressTimer = Timer().apply {
            val task = object : TimerTask() {
                override fun run() {
                    dispatchCallback(CallbackType.PROGRESS)
                }
            }
            // First run after 250 ms, then every 250 ms, giving four progress reports per second.
            schedule(task, 250, 250)
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and the next playAd
     * builds a new one.
     */
    private fun stopProgressTimer() {
        progressTimer?.cancel()
        progressTimer = null
    }

    private fun recordRequestedIndex() {
        if (requestedAdIndexes == null) requestedAdIndexes = LinkedHashSet()
        requestedAdIndexes?.add(currentAdIndex)
    }

    /**
     * Returns true only for an index already served; -1 never matches. A hit also clears
     * adRequested, e.g. after break 2 has completed, requestAds(..., 2, ...) returns early and
     * leaves no request pending.
     */
    private fun isIndexRequested(adIndex: Int): Boolean {
        if (requestedAdIndexes == null) requestedAdIndexes = LinkedHashSet()

        requestedAdIndexes?.let {
            if (adIndex != -1 && it.indexOf(adIndex) != -1) {
                adRequested = false
                return true
            }
        }
        return false
    }

    /**
     * Chooses a base tag by content type and appends encoded targeting. Example: ids "10" and "5",
     * part null, currentAdIndex 0 give programmes=10&episodes=5&part=1, appended as
     * &cust_params=programmes%3D10%26episodes%3D5%26part%3D1.
     */
    private fun buildAdTagUrl(
        channelId: String?,
        isLive: Boolean,
        part: String?
    ): String {
        if (programmeId.isNullOrEmpty() || episodeId.isNullOrEmpty()) return ""

        // Build cust_params
        var custParams = ""
        try {
            custParams = if (part != null) {
                URLEncoder.encode("programmes=$programmeId&episodes=$episodeId&part=$part", "UTF-8")
            } else {
                // currentAdIndex is set by requestAds before this call, so break 0 is sent as part
                // 1.
                URLEncoder.encode("programmes=$programmeId&episodes=$episodeId&part=${(currentAdIndex + 1)}", "UTF-8")
            }
        } catch (e: UnsupportedEncodingException) {
            // On this exception custParams stays empty, so no cust_params is appended.
            e.message
        }

        // Determine base ad tag URL based on content type
        val baseUrl = when {
            // The "channel" and "live" strings win over the isLive flag.
            channelId == "channel" -> AppConfig.adTags.channelTag()
            channelId == "live" -> AppConfig.adTags.liveTag()
            isLive -> AppConfig.adTags.episodeTag()
            else -> AppConfig.adTags.defaultTag()
        }

        // Append cust_params if valid
        return if (channelId != "channel" && programmeId != "-1" && episodeId != "-1" && custParams.isNotEmpty()) {
            "${baseUrl}&cust_params=${custParams}"
        } else {
            // Used for the "channel" type, for "-1" ids or when encoding produced nothing.
            baseUrl
        }
    }

    private fun attachVideoListeners() {
        videoView?.let { v ->
            v.setOnPreparedListener {
                // The content is told to pause once the ad media is prepared, then the ad is
                // started.
                actionListener?.onAction(ActionType.PAUSE)
                videoDuration = v.duration
                v.start()
            }

            // A finished ad video is reported to the SDK, whose ALL_ADS_COMPLETED then resumes the
            // content and drops the manager. A later break needs a fresh request.
            v.setOnCompletionListener {
                // COMPLETED goes out before adPlaying is cleared, because dispatchCallback ignores
                // everything once adPlaying is false.
                dispatchCallback(CallbackType.COMPLETED)
                adPlaying = false
                adEnded = true
            }

            v.setOnErrorListener(VideoErrorListener())
        }
    }

    /**
     * Builds settings in the default locale and a display container tied to adContainer and
     * adPlayer. The loaded listener only initialises the manager; playback starts later on LOADED
     * in onAdEvent.
     */
    private fun initSdk() {
        sdkFactory = ImaSdkFactory.getInstance()
        sdkFactory?.let { factory ->
            if (context != null) {
                val loader = factory.createImaSdkSettings().run {
                    setLanguage(Locale.getDefault().toString())
                    val container = ImaSdkFactory.createAdDisplayContainer(adContainer, adPlayer)
                    factory.createAdsLoader(context, this, container)
                }

                adsLoader = loader
                adsLoader?.let { loaderInstance ->
                    loaderInstance.addAdErrorListener(this)
                    loaderInstance.addAdsLoadedListener(object : AdsLoader.AdsLoadedListener {
                        override fun onAdsManagerLoaded(event: AdsManagerLoadedEvent?) {
                            adsManager = event?.adsManager
                            val manager = adsManager
                            manager?.let {
                                // The qualified this is needed because plain this here is the
                                // anonymous listener.
                                it.addAdErrorListener(this@ImaAdController)
                                it.addAdEventListener(this@ImaAdController)
                                val settings = factory.createAdsRenderingSettings().apply {
                                    setFocusSkipButtonWhenAvailable(true)
                                }
                                it.init(settings)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Makes every break index requestable again and drops the SDK callbacks; the loader itself is
     * kept.
     */
    fun reset() {
        destroyAdsManager()
        requestedAdIndexes?.clear()
        adRequested = false
        skippable = false

        if (callbacks.size > 0)
            callbacks.clear()
    }

    /**
     * nextEpisode and skippable are updated even when the request is refused by the guard.
     */
    fun requestAds(contentType: String?, adIndex: Int, isLive: Boolean, nextEp: String?) {
        nextEpisode = nextEp
        skippable = false
        if (sdkFactory == null || adsLoader == null || isIndexRequested(adIndex) || adRequested) return

        adRequested = true
        // Each break starts with the last one's end, error and pause marks cleared.
        adErrored = false
        adEnded = false
        ignoreNextCompletion = false
        // Must be set before buildAdTagUrl, which uses it for the fallback part number.
        currentAdIndex = adIndex

        var adTagUrl = buildAdTagUrl(contentType, isLive, nextEpisode)

        // When DeviceUtils.useTestAdUrl is set, a fixed test tag replaces the built URL.
        if (DeviceUtils.useTestAdUrl)
            adTagUrl = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dlinear&correlator="

        sdkFactory?.let { factory ->
            val request: AdsRequest = factory.createAdsRequest().apply {
                setAdTagUrl(adTagUrl)
                // VAST load timeout of 30000 ms.
                setVastLoadTimeout(30000f)
                setContentProgressProvider(object : ContentProgressProvider {
                    override fun getContentProgress(): VideoProgressUpdate {
                        // Content position is reported only while no ad plays; a duration of zero
                        // or less means the content is not yet prepared.
                        if (!adPlaying) {
                            if (videoView != null && videoView!!.duration <= 0) {
                                return VideoProgressUpdate.VIDEO_TIME_NOT_READY
                            }
                            return VideoProgressUpdate(
                                videoView!!.currentPosition.toLong(),
                                videoView!!.duration.toLong()
                            )
                        }
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY
                    }
                })
            }
            adsLoader?.requestAds(request)
        }
    }

    /**
     * Called on STARTED; the purchase view also takes focus.
     */
    fun showAdViews() {
        videoView?.visibility = View.VISIBLE
        adContainer?.visibility = View.VISIBLE
        purchaseView?.let { pv ->
            pv.visibility = View.VISIBLE
            pv.requestFocus()
        }
    }

    /**
     * Sends nothing when no listener was given to initialize.
     */
    fun notifyContinuePlayback() {
        actionListener?.let { listener ->
            if (nextEpisode == null) {
                listener.onAction(ActionType.PLAY)
            } else {
                listener.onAction(ActionType.PLAY_NEXT)
            }
        }
    }

    // A loaded ad is only started while in the idle state
    private val idleState = 0
    private var state = idleState

    /**
     * Can be called from the timer thread; forwards only while adPlaying, always passing
     * currentMedia.
     */
    fun dispatchCallback(callbackType: CallbackType) {
        if (!adPlaying) return

        for (callback in callbacks) {
            callback?.let {
                when (callbackType) {
                    // Reading adProgress can itself dispatch COMPLETED when the ad has stalled at
                    // its end.
                    CallbackType.PROGRESS ->  it.onAdProgress(currentMedia, adPlayer.adProgress)
                    CallbackType.PLAY ->      it.onPlay(currentMedia)
                    CallbackType.PAUSE ->     it.onPause(currentMedia)
                    CallbackType.RESUME ->    it.onResume(currentMedia)
                    CallbackType.ERROR ->     it.onError(currentMedia)
                    CallbackType.COMPLETED -> it.onEnded(currentMedia)
                    else ->    Unit
                }
            }
        }
    }

    /**
     * Reached for loader and manager errors. Setting adErrored keeps a later ALL_ADS_COMPLETED
     * from recording the index, and hideAdViews clears adRequested before content resumes.
     */
    override fun onAdError(adErrorEvent: AdErrorEvent?) {
        adEnded = true
        adErrored = true
        hideAdViews()
        notifyContinuePlayback()
    }

    override fun onAdEvent(adEvent: AdEvent?) {
        when (adEvent?.type) {
            AdEvent.AdEventType.LOADED -> {
                if (state == idleState) {
                    // Only the VideoView is shown here; the container and purchase view wait for
                    // STARTED.
                    videoView!!.visibility = View.VISIBLE
                    adsManager?.start()
                } else {
                    hideAdViews()
                    state = idleState
                }
            }

            AdEvent.AdEventType.STARTED -> {
                showAdViews()
            }

            AdEvent.AdEventType.AD_PROGRESS -> {
                if (discardAdBreaks) {
                    adsManager?.discardAdBreak()
                }
            }

            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                adPlaying = false
                hideAdViews()

                // A completion after pauseAd, with the ad neither ended nor skipped, is swallowed
                // once: views are hidden but content, served set and manager are left as they are.
                // Otherwise content resumes, the index is recorded unless an error occurred, and
                // the manager is destroyed.
                if (ignoreNextCompletion && !adEnded) {
                    ignoreNextCompletion = false
                } else {
                    notifyContinuePlayback()
                    if (!adErrored) recordRequestedIndex()
                    destroyAdsManager()
                }
            }

            AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED -> {
                skippable = true
            }

            AdEvent.AdEventType.SKIPPED -> {
                // Marks the ad ended, so the following ALL_ADS_COMPLETED resumes content even
                // after a pause.
                adEnded = true
            }

            else -> {}
        }
    }

    inner class VideoErrorListener internal constructor() : MediaPlayer.OnErrorListener {
        // The SDK is told that the ad media failed, so it ends the break and the content resumes.
        override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
            // Unlike dispatchCallback, this is sent whether or not adPlaying is set.
            for (callback in callbacks) callback?.onError(currentMedia)
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true
        }
    }

    enum class CallbackType {
        PLAY, PAUSE, RESUME, ERROR, COMPLETED, PROGRESS
    }

    enum class ActionType {
        PLAY, PAUSE, PLAY_NEXT
    }

    interface ActionListener {
        fun onAction(actionType: ActionType)
    }

    /**
     * Clearing adRequested here lets the next requestAds go through.
     */
    fun hideAdViews() {
        adRequested = false
        videoView?.visibility = View.GONE
        adContainer?.visibility = View.GONE
        purchaseView?.visibility = View.GONE
    }

    /**
     * The player the SDK drives through the display container; the VideoView does the actual
     * playback.
     */
    private val adPlayer: VideoAdPlayer = object : VideoAdPlayer {
        override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback?) {
            callbacks.add(callback)
        }

        override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback?) {
            callbacks.remove(callback)
        }

        override fun getAdProgress(): VideoProgressUpdate {
            videoView?.let { v ->
                // Position unchanged and at the end: the ad has finished
                if (currentPosition == v.currentPosition && currentPosition == v.duration) {
                    dispatchCallback(CallbackType.COMPLETED)
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY
                }
                currentPosition = v.currentPosition
            }

            if (adPlaying) {
                if (videoView != null && videoView!!.duration <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY
                }
                return VideoProgressUpdate(videoView!!.currentPosition.toLong(), videoView!!.duration.toLong())
            }
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY
        }

        // The ad volume is always reported as 0.
        override fun getVolume(): Int = 0

        override fun loadAd(adMediaInfo: AdMediaInfo?, adPodInfo: AdPodInfo?) {
            currentMedia = adMediaInfo
            // Clearing adPlaying makes the next playAd count as a first play; the prepared
            // listener starts the VideoView.
            adPlaying = false
            videoView?.setVideoURI(Uri.parse(adMediaInfo?.url))
        }

        override fun pauseAd(adMediaInfo: AdMediaInfo?) {
            ignoreNextCompletion = true
            stopProgressTimer()
            videoView?.pause()
            dispatchCallback(CallbackType.PAUSE)
        }

        // A first call only dispatches PLAY because playback starts on prepare; later calls
        // restart the paused VideoView and dispatch RESUME.
        override fun playAd(adMediaInfo: AdMediaInfo?) {
            startProgressTimer()
            if (adPlaying) {
                videoView?.start()
                dispatchCallback(CallbackType.RESUME)
            } else {
                adPlaying = true
                dispatchCallback(CallbackType.PLAY)
            }
        }

        override fun release() {}

        override fun stopAd(adMediaInfo: AdMediaInfo?) {
            stopProgressTimer()
        }
    }

    /**
     * Also clears the playback flags, then hooks the VideoView before building the loader, whose
     * container needs adPlayer and adContainer.
     */
    fun initialize(
        programmeId: String?,
        episodeId: String?,
        context: Context?,
        adContainer: FrameLayout?,
        aIMAVideoPlayer: VideoView,
        aVipPurchase: LinearLayout,
        actionListener: ActionListener?
    ) {
        this.programmeId = programmeId
        this.episodeId = episodeId
        this.context = context
        this.adContainer = adContainer
        this.videoView = aIMAVideoPlayer
        this.purchaseView = aVipPurchase
        this.actionListener = actionListener
        this.adPlaying = false
        this.adRequested = false
        this.adErrored = false
        this.ignoreNextCompletion = false
        this.adEnded = false
        this.skippable = false

        attachVideoListeners()
        initSdk()
    }
}
