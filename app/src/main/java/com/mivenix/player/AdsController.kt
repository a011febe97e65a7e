/*
 * Runs ad breaks on a video view through the IMA ad plugin, allowing one request at a time and
 * never requesting the same ad index twice once it has completed. setUp stores the ids, view,
 * overlay layout and listener, then attachListeners registers the ad event handlers on the view's
 * emitter and builds the plugin. requestAds builds an ad tag URL, wraps it in an AdsRequest on an
 * "adsRequestForVideo" event, responds with that event through the emitter and starts a timeout.
 * The handlers show or hide the overlay, cancel the timeout and clear the pending flag, and
 * completion records the index. setUp must run before requestAds, because it supplies the emitter
 * the request is sent through.
 */
package com.mivenix.player

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import com.brightcove.ima.GoogleIMAComponent
import app.config.AppConfig
import app.device.DeviceUtils
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.view.BaseVideoView
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.belrenor.vdapi.model.EpgCuepointItem
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Timer
import java.util.TimerTask

class AdsController {
    /**
     * onAdEvent receives "adsRequestForVideo" when no request is pending and "didFailToPlayAd"
     * with a null extra when the timeout fires; onAdsCompleted gets true only when the last
     * requested position was "end".
     */
    interface AdsListener {
        fun onAdEvent(event: String?, extra: Event?)
        fun onAdsCompleted(isFinalAdsCompleted: Boolean)
    }

    private var adsPlugin: GoogleIMAComponent? = null
    private var emitter: EventEmitter? = null
    private var playerView: BaseVideoView? = null
    private val logTag: String = AdsController::class.java.simpleName
    private var listener: AdsListener? = null
    private var vipPurchaseLayout: LinearLayout? = null
    private var adPosition: String? = null
    /**
     * Set in requestAds, then cleared by a pause, a completion, a failure, the timeout, or a
     * request for an index that was already shown.
     */
    private var adRequestPending = false
    /**
     * Stays -1 until the first request, and isIndexShown never treats -1 as shown.
     */
    private var currentAdIndex = -1
    /**
     * Created lazily; being a set, it keeps each completed index only once.
     */
    private var shownIndexes: MutableSet<Int>? = null
    private var programmeId: String? = null
    private var episodeId: String? = null
    /**
     * A cancelled Timer cannot schedule again, so cancelTimeout discards it and startTimeout
     * creates a new one.
     */
    private var timeoutTimer: Timer? = null

    fun setUp(
        programmeId: String?,
        episodeId: String?,
        playerView: BaseVideoView,
        adsList: ArrayList<EpgCuepointItem>?,
        listener: AdsListener?,
        vipPurchaseLayout: LinearLayout
    ) {
        this.programmeId = programmeId
        this.episodeId = episodeId
        this.playerView = playerView
        this.listener = listener
        this.vipPurchaseLayout = vipPurchaseLayout
        // If the view has no emitter, attachListeners returns early and requests are never sent.
        emitter = playerView?.eventEmitter
        attachListeners()
    }

    /**
     * Reports false while the plugin is null, either before setUp or after release.
     */
    val isPlayingAd: Boolean
        get() = adsPlugin?.isAdPlaying()==true

    fun isAdRequestPending(): Boolean {
        return adRequestPending
    }

    fun release() {
        adsPlugin?.run {
            removeListeners()
            adsPlugin = null
        }
    }

    fun requestAds(
        apiType: String?,
        adIndex: Int,
        needVip: Boolean,
        adPosition: String?,
        adsRequestEvent: Event?
    ) {
        // The shown check runs first, and for a shown index it also clears adRequestPending. For
        // example, asking again for index 2 after it completed releases any pending state and
        // sends nothing.
        if(isIndexShown(adIndex)) return
        if(adRequestPending) return
        adRequestPending = true
        currentAdIndex = adIndex
        // Stored only once the request goes ahead, so a skipped request leaves the pending one's
        // position for onAdCompleted and the ad tag.
        this.adPosition = adPosition
        // Returns an empty string when either id is null or empty.
        var adsUrl = buildAdTagUrl(apiType, needVip, this.adPosition)
        if(DeviceUtils.useTestAdUrl) {
            adsUrl = AdsController.TEST_AD_URL
        }
        val sdkFactory: ImaSdkFactory? = ImaSdkFactory.getInstance()
        val request: AdsRequest = sdkFactory!!.createAdsRequest()
        request.setAdTagUrl(adsUrl)
        val adsRequests = ArrayList<AdsRequest>(1)
        adsRequests.add(request)
        // A caller's event, such as one that reached the listener through onAdsRequestForVideo, is
        // reused and gets the adsRequests list added; otherwise a new event of the same type is
        // created.
        var requestEvent = adsRequestEvent
        if (requestEvent == null) {
            requestEvent = Event("adsRequestForVideo")
        }
        requestEvent.properties.put("adsRequests", adsRequests)
        val eventEmitter = emitter
        if (eventEmitter != null) {
            eventEmitter.respond(requestEvent)
            // The timeout starts only once the request has been sent.
            startTimeout()
        }
    }

    fun attachListeners() {
        val eventEmitter = emitter
        if(eventEmitter == null) return
        eventEmitter.on("adStarted") { event -> onAdStarted(this@AdsController, event) }
        eventEmitter.on("adPaused") { event -> onAdPaused(this@AdsController, event) }
        eventEmitter.on("adCompleted") { event -> onAdCompleted(this@AdsController, event) }
        eventEmitter.on("adsManagerLoaded",  { event -> onAdsManagerLoaded(this@AdsController, event) })
        eventEmitter.on("adsRequestForVideo") { event -> onAdsRequestForVideo(this@AdsController, event) }
        eventEmitter.on("didFailToPlayAd")  { event -> onAdFailed(this@AdsController, event) }
        val builder = playerView?.let {  GoogleIMAComponent.Builder(
            it,
            eventEmitter
        ) }
        // Ad rules are turned off before the plugin is built; the builder is null only when there
        // is no player view, which leaves adsPlugin null.
        builder?.setUseAdRules(false)
        if (builder != null) {
            adsPlugin = builder.build()
        }
    }

    private fun onAdStarted(adsController: AdsController, event: Event?) {
        adsController.showAdLayout()
    }


    private fun onAdPaused(adsController: AdsController, event: Event?) {
        adsController.cancelTimeout()
        // A pause ends the request in the same way as a failure: the timeout is cancelled, the
        // pending flag is cleared and the overlay is hidden.
        adsController.adRequestPending = false
        adsController.hideAdLayout()
    }


    private fun onAdCompleted(adsController: AdsController, event: Event?) {
        // The index is recorded from currentAdIndex and the final flag comes from adPosition, so
        // both refer to the most recent requestAds call.
        adsController.recordCurrentIndex()
        adsController.adRequestPending = false
        adsController.hideAdLayout()
        adsController.listener?.onAdsCompleted(
            adsController.adPosition == "end"
        )
    }


    private fun onAdsManagerLoaded(adsController: AdsController, event: Event?) {
        adsController.cancelTimeout()
    }


    private fun onAdsRequestForVideo(adsController: AdsController, event: Event?) {
        // An "adsRequestForVideo" event that arrives while a request is pending is not forwarded
        // to the listener.
        if (adsController.listener != null && !adsController.isAdRequestPending()) {
            adsController.listener!!.onAdEvent("adsRequestForVideo", event)
        }
    }


    private fun onAdFailed(adsController: AdsController, event: Event?) {
        adsController.cancelTimeout()
        adsController.adRequestPending = false
        adsController.hideAdLayout()
    }

    // Reports a failed ad if the ads manager has not loaded before the timeout.
    private fun startTimeout() {
        if (timeoutTimer == null) {
            timeoutTimer = Timer()
        }
        // Each call schedules one more task on the same timer; only cancelTimeout removes them.
        timeoutTimer?.schedule(object : TimerTask() {
            override fun run() {
                // The timer's own thread hands the failure to the main thread, which owns the views.
                Handler(Looper.getMainLooper()).post { notifyAdFailed() }
            }
        }, AGE_TIMEOUT.toLong())
    }

    private fun cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer!!.cancel()
            timeoutTimer = null
        }
    }

    private fun recordCurrentIndex() {
        if(shownIndexes==null) shownIndexes = LinkedHashSet()
        shownIndexes?.add(currentAdIndex)
    }

    private fun isIndexShown(index: Int): Boolean {
        if(shownIndexes==null) shownIndexes = LinkedHashSet()
        if(shownIndexes==null) return false
        if(index==-1) return false
        // This is the collection indexOf extension, which returns -1 when the index is absent.
        val isShown = shownIndexes!!.indexOf(index) != -1
        if(isShown) adRequestPending  = false
        return isShown
    }

    private fun notifyAdFailed() {
        if(listener==null) return
        listener!!.onAdEvent("didFailToPlayAd", null)
        adRequestPending = false
        hideAdLayout()
    }

    /**
     * The position is passed in as excepts. For ids 12 and 34 with excepts "end", it encodes
     * "programmes=12&episodes=34&part=end"; with a null position and currentAdIndex 0, part
     * becomes 1.
     */
    private fun buildAdTagUrl(apiType: String?, needVip: Boolean, excepts: String?): String {
        if(programmeId.isNullOrEmpty() || episodeId.isNullOrEmpty()) return ""
        val hasExcepts = excepts!=null
        var encodedCustParams: String
        try {
            encodedCustParams =
                if (hasExcepts ) URLEncoder.encode(
                    "programmes=" + programmeId + "&episodes=" + episodeId + "&part=" + excepts,
                    "UTF-8"
                ) else URLEncoder.encode(
                    "programmes=" + programmeId + "&episodes=" + episodeId + "&part=" + (currentAdIndex+1),
                    "UTF-8"
                )
        } catch (e: UnsupportedEncodingException) {
            encodedCustParams = ""
            e.message
        }
        // apiType is checked first and needVip second, so needVip only selects the premium tag
        // when apiType is neither "channel" nor "live".
        var adsUrl = when {
            apiType == "channel" -> {
                AppConfig.adTags.channelTag()
            }
            apiType =="live" -> {
                AppConfig.adTags.liveTag()
            }
            needVip -> {
                AppConfig.adTags.premiumTag()
            }
            else -> {
                AppConfig.adTags.defaultTag()
            }
        }
        // Channel tags never get cust_params, and neither does a tag where either id is "-1" or
        // the encoding is empty.
        if(apiType != "channel"){
            if (programmeId != "-1" && episodeId != "-1" && !encodedCustParams.isEmpty()) {
                adsUrl = adsUrl + "&cust_params=" + encodedCustParams
            }
        }
        return adsUrl;
    }


    private fun hideAdLayout() {
        if (this.vipPurchaseLayout != null) {
            if (this.vipPurchaseLayout!!.visibility == View.VISIBLE) {
                this.vipPurchaseLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * The layout is shown only from GONE, and it also takes focus; a layout that is INVISIBLE is
     * left unchanged.
     */
    private fun showAdLayout() {
        if (this.vipPurchaseLayout != null) {
            if (this.vipPurchaseLayout!!.visibility == View.GONE) {
                this.vipPurchaseLayout!!.visibility = View.VISIBLE
                this.vipPurchaseLayout!!.requestFocus()
            }
        }
    }

    companion object {
        /**
         * Milliseconds: the ads manager has 5 seconds to load before notifyAdFailed runs.
         */
        private const val AGE_TIMEOUT = 5000
        /**
         * Replaces the built tag when DeviceUtils.useTestAdUrl is set.
         */
        private const val TEST_AD_URL = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dlinear&correlator="
    }
}
