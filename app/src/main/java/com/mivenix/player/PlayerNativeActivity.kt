/*
 * Plays one episode, or a channel's episode, through a chain of asynchronous steps. onCreate reads
 * the extras and loads the episode. The reply sends a guest who needs a login to the login screen,
 * a YouTube item to its own player, a member to the rights check and anyone else to the parental
 * lock. The rights check leads through LoginHelper to checkParentalLock, then showRating and play,
 * which sets up ads and finds the Brightcove video. While content plays, cueWatcher polls once a
 * second and pauses for ads at each cue point; resumeContent restarts playback unless the viewer
 * paused.
 */
package com.mivenix.player

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import app.callback.DialogActionListener
import app.callback.SelectionListener
import app.config.ConfigSettings
import app.device.DeviceUtils
import app.device.UserPrefs
import app.dialog.ui.LeaveDialog
import app.dialog.ui.ReadMoreDialog
import app.rating.RatingDialog
import app.slideshow.config.content.Content
import com.belrenor.vdapi.model.CheckRightsItem
import com.belrenor.vdapi.model.CheckRightsParams
import com.belrenor.vdapi.model.EpgItem
import com.belrenor.vdapi.model.WatchHistory
import com.belrenor.vdapi.retrofit.manager.ApiController
import com.belrenor.vdapi.retrofit.request.ApiForVideo
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.Event
import com.brightcove.player.model.Video
import com.brightcove.player.view.BaseVideoView
import com.mivenix.NewVidol.View.BasicFragmentActivity
import com.mivenix.NewVidol.View.Home.WatchTimeGuard
import com.mivenix.activity.PayKitActivity
import com.mivenix.login.LoginHelper
import com.mivenix.login.LoginSelectActivity
import com.mivenix.settings.ParentsLockGuidedStepActivity
import com.mivenix.tv.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The player of episodes and channels. It reads either start form, loads the episode, asks for a
 * login when the episode needs one, checks the rights (logged in) and the parental lock, then plays
 * it in the Brightcove view, with ads at the config's cue points and the watch-time guard running.
 */
class PlayerNativeActivity : BasicFragmentActivity() {

    private lateinit var videoView: BaseVideoView
    private val adsController = AdsController()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays -1 when the extras hold no usable id; onCreate then shows the unavailable screen.
     */
    private var episodeId = -1
    /**
     * The channel's id, which the rights check of a channel uses in place of the episode's.
     */
    private var channelId = -1
    private var isChannel = false
    private var episode: EpgItem? = null
    /**
     * The following episode, loaded beside the current one. It is null until it arrives, or when
     * there is none, and the leave dialog then offers no next episode.
     */
    private var nextEpisode: EpgItem? = null
    /**
     * Cleared when the rights say the member's level is ad-free.
     */
    private var adsEnabled = true
    /**
     * Index of the next cue point to play ads at; it only grows, so each point plays once.
     */
    private var cueIndex = 0
    /**
     * Set by the viewer's play/pause, so resumeContent does not restart what the viewer paused.
     */
    private var paused = false

    private val cueWatcher = object : Runnable {
        override fun run() {
            val points = ConfigSettings.getAdPlayPoint()
            // The cue points are multiplied by 1000 to compare with the position in milliseconds.
            // With points 300 and 900 and cueIndex 0, a position of 300500 pauses playback, asks
            // for ads at index 0 and moves cueIndex to 1.
            if (adsEnabled && cueIndex < points.size && videoView.currentPosition >= points[cueIndex] * 1000L) {
                videoView.pause()
                adsController.requestAds(if (isChannel) "channel" else null, cueIndex++, false, null, null)
            }
            // The poll repeats only while playing; a pause ends it, and the next didPlay starts it
            // again.
            if (videoView.isPlaying) handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clean_player)
        videoView = findViewById(R.id.brightcove_video_view)
        videoView.eventEmitter.on("didPlay") {
            WatchTimeGuard.restartWatchTimer()
            // Removing the pending poll first keeps a single loop running when playback starts
            // again.
            handler.removeCallbacks(cueWatcher)
            cueWatcher.run()
        }
        // A failed ad resumes the content instead of leaving it paused.
        videoView.eventEmitter.on("didFailToPlayAd") { resumeContent() }
        readExtras()
        if (episodeId == -1) return DeviceUtils.showVideoUnavailable(this, null, true)
        loadEpisode(episodeId)
    }

    /** The map form (search, history, recommendations, the YouTube player) or openPlayer's extras. */
    private fun readExtras() {
        val map = intent.getSerializableExtra("map") as? Map<*, *>
        if (map != null) {
            // Only a Boolean true counts; a string "true" leaves isChannel false.
            isChannel = map["isChannel"] == true
            val videoItem = map["videoItem"]?.toString()?.toIntOrNull()
            if (isChannel) channelId = videoItem ?: -1
            // The episode id is chosen in this order: episodeId, then videoItem for a non-channel,
            // then programmeId. A channel map with videoItem 42 and episodeId 7 gives channelId 42
            // and episodeId 7; a non-channel map with only videoItem 5 gives episodeId 5.
            val id = map["episodeId"] ?: (if (isChannel) null else videoItem) ?: map["programmeId"]
            episodeId = id?.toString()?.toIntOrNull() ?: -1
        } else {
            isChannel = intent.getBooleanExtra(EXTRA_ENABLED, false)
            val id = intent.getIntExtra(EXTRA_ID, -1)
            if (isChannel) channelId = id
            // In the extras form, a channel's id names the channel and the index names the episode
            // to load.
            episodeId = if (isChannel) intent.getIntExtra(EXTRA_INDEX, -1) else id
        }
    }

    private fun loadEpisode(id: Int) {
        ApiController.getInstance().getEpisodeData(this, id.toString(), object : Callback<EpgItem> {
            override fun onResponse(call: Call<EpgItem>, response: Response<EpgItem>) {
                val item = response.body()
                // A failed status or an empty body takes the failure path, which shows the
                // unavailable screen.
                if (!response.isSuccessful || item == null) return onFailure(call, Throwable())
                episode = item
                // The next episode is fetched in parallel with the checks below; its reply only
                // fills nextEpisode.
                loadNextEpisode(item)
                // As search does: playback needs a login unless the item says it needs none.
                when {
                    !item.un_login && !UserPrefs.getInstance().hasAccessToken() -> openLogin()
                    item.custom_player?.player == YOUTUBE -> openYouTube(item)
                    UserPrefs.getInstance().hasAccessToken() -> checkRights(item)
                    else -> checkParentalLock()
                }
            }

            override fun onFailure(call: Call<EpgItem>, t: Throwable) {
                DeviceUtils.showVideoUnavailable(this@PlayerNativeActivity, null, true)
            }
        })
    }

    private fun loadNextEpisode(item: EpgItem) {
        // Nothing is fetched when the item names no next episode.
        val nextId = item.previous_next?.next_episode_id ?: return
        ApiController.getInstance().getEpisodeData(this, nextId.toString(), object : Callback<EpgItem> {
            override fun onResponse(call: Call<EpgItem>, response: Response<EpgItem>) {
                nextEpisode = response.body()
            }

            override fun onFailure(call: Call<EpgItem>, t: Throwable) {}
        })
    }

    private fun openYouTube(item: EpgItem) {
        // The YouTube player gets the item's URL and the item itself, and this screen closes.
        DeviceUtils.startActivityWithMap(this, PlayerY2BActivity::class.java,
                hashMapOf("youtubeId" to item.custom_player?.url, "mEpgItem" to item))
        finish()
    }

    private fun checkRights(item: EpgItem) {
        // A channel is checked under its channel id, an episode under its own id.
        val params = CheckRightsParams(if (isChannel) "channel" else "episode",
                (if (isChannel) channelId else item.id).toString(), UserPrefs.getInstance().sessionId)
        ApiController.getInstance().getCheckrights(this, params, object : Callback<CheckRightsItem> {
            override fun onResponse(call: Call<CheckRightsItem>, response: Response<CheckRightsItem>) {
                val rights = response.body()
                if (!response.isSuccessful || rights == null) return onFailure(call, Throwable())
                // Any status code other than -1 sends the member to the purchase screen and closes
                // this one.
                if (rights.getStatus_code() != -1) return openPayKit(item)
                adsEnabled = rights.VIPLevel?.adless != true
                // The profile is reloaded for the current lock state; LoginHelper then calls
                // checkParentalLock.
                LoginHelper.fetchProfile(this@PlayerNativeActivity, this@PlayerNativeActivity)
            }

            override fun onFailure(call: Call<CheckRightsItem>, t: Throwable) {
                DeviceUtils.showVideoUnavailable(this@PlayerNativeActivity, null, true)
            }
        })
    }

    private fun openLogin() {
        DeviceUtils.startActivity(this, LoginSelectActivity::class.java)
        finish()
    }

    private fun openPayKit(item: EpgItem) {
        startActivity(Intent(this, PayKitActivity::class.java)
                .putExtra("fromWhere", "fromEpisode")
                .putExtra("episodeId", item.id.toString())
                .putExtra("videoType", if (isChannel) "channel" else "episode"))
        finish()
    }

    /** Called when the profile has been reloaded: an 18-rated episode asks for the lock's code. */
    fun checkParentalLock() {
        // There is nothing to check before the episode has loaded.
        val item = episode ?: return
        if (item.content_rating >= 18 && UserPrefs.getInstance().isParentLock()) {
            val intent = Intent(this, ParentsLockGuidedStepActivity::class.java)
                    .setAction(ParentsLockGuidedStepActivity.inputPasswordAction)
                    .putExtra(ParentsLockGuidedStepActivity.fromExtraKey, javaClass.simpleName)
            // The answer comes back in onActivityResult under this request code.
            startActivityForResult(intent, REQUEST_PARENTAL_LOCK)
        } else {
            showRating(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PARENTAL_LOCK) return
        // Only an OK result whose extra confirms the code plays; anything else, including backing
        // out, closes the player. episode is set here, because checkParentalLock starts the
        // request only once it is loaded.
        if (resultCode == Activity.RESULT_OK && data?.getBooleanExtra(ParentsLockGuidedStepActivity.resultExtraKey, false) == true) {
            play(episode!!)
        } else {
            finish()
        }
    }

    /** The age notice; the 18 band asks before playing, the others show while it starts. */
    private fun showRating(item: EpgItem) {
        // A rating of 0 or below plays with no notice.
        if (item.content_rating <= 0) return play(item)
        val dialog = RatingDialog(this, 0, item.content_rating)
        dialog.setButtonListener { button ->
            dialog.dismiss()
            if (button.id == R.id.yes_btn) play(item) else finish()
        }
        dialog.show()
        // Under 18 the notice closes itself after RATING_NOTICE_MS while playback starts at once.
        // At 18 and above only the yes button plays, and cancelling the dialog finishes.
        if (item.content_rating < 18) {
            handler.postDelayed({ dialog.dismiss() }, RATING_NOTICE_MS)
            play(item)
        } else {
            dialog.setOnCancelListener { finish() }
        }
    }

    private fun play(item: EpgItem) {
        // The ads controller gets the view and this listener before any cue point can request ads;
        // both ad outcomes lead back to resumeContent.
        adsController.setUp(item.programme_id.toString(), item.id.toString(), videoView, null, object : AdsController.AdsListener {
            override fun onAdEvent(event: String?, extra: Event?) {
                // This event is posted to the UI thread before it touches the view.
                if (event == "didFailToPlayAd") runOnUiThread { resumeContent() }
            }

            override fun onAdsCompleted(isFinalAdsCompleted: Boolean) = resumeContent()
        }, findViewById<LinearLayout>(R.id.vip_purchase_layout))
        Catalog(videoView.eventEmitter, item.media_account, item.media_policy).findVideoByID(item.brightcove_id, object : VideoListener() {
            override fun onVideo(video: Video?) {
                videoView.add(video)
                videoView.start()
                // History is recorded once the video is in the view and started.
                recordHistory(item)
            }

            override fun onError(error: String?) {
                DeviceUtils.showVideoUnavailable(this@PlayerNativeActivity, null, true)
            }
        })
    }

    /** A played episode goes into the member's watch history (keep watching). */
    private fun recordHistory(item: EpgItem) {
        // Channels and guests leave no history.
        if (isChannel || !UserPrefs.getInstance().hasAccessToken()) return
        val params = ApiForVideo.WatchHistoryParams(UserPrefs.getInstance().sessionId, "play", item.time_played.toString(), "episode", item.id.toString())
        ApiController.getInstance().recordWatchHistory(this, params, object : Callback<WatchHistory> {
            override fun onResponse(call: Call<WatchHistory>, response: Response<WatchHistory>) {}
            override fun onFailure(call: Call<WatchHistory>, t: Throwable) {}
        })
    }

    private fun resumeContent() {
        // A viewer's pause, or a closing screen, keeps the content stopped after ads or a restored
        // network.
        if (!paused && !isFinishing) videoView.start()
    }

    /** Called when the network comes back while this screen is showing. */
    fun onIdle() {
        // This needs both the loaded episode and a video in the view, so it does nothing before
        // play.
        if (episode != null && videoView.currentVideo != null) resumeContent()
    }

    private fun playEpisode(id: Int?): Boolean {
        // A null or non-positive id opens nothing and returns false, so the key falls through to
        // the default handling.
        if (id == null || id <= 0) return false
        // A new player opens on the id and this one closes, so every check runs again for that
        // episode.
        DeviceUtils.openPlayer(this, id, false, -1, null)
        finish()
        return true
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only key-down events are handled; key-up events and unhandled keys go to the default
        // dispatch. Back always returns true, so it never closes the screen directly.
        if (event?.action == KeyEvent.ACTION_DOWN) {
            val handled = when (event.keyCode) {
                KeyEvent.KEYCODE_BACK -> showLeaveDialog()
                KeyEvent.KEYCODE_DPAD_UP -> playEpisode(episode?.previous_next?.previous_episode_id)
                KeyEvent.KEYCODE_DPAD_DOWN -> playEpisode(episode?.previous_next?.next_episode_id)
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> togglePlayPause()
                KeyEvent.KEYCODE_INFO, KeyEvent.KEYCODE_MENU -> showReadMore()
                else -> false
            }
            if (handled) return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun togglePlayPause(): Boolean {
        // The toggle is refused while no video is loaded or an ad request is pending, and the key
        // then falls through.
        if (videoView.currentVideo == null || adsController.isAdRequestPending()) return false
        // paused takes the state before the toggle: if the video is playing, this press pauses it.
        paused = videoView.isPlaying
        if (paused) videoView.pause() else videoView.start()
        return true
    }

    private fun showReadMore(): Boolean {
        val item = episode ?: return false
        // Without a loaded episode there is nothing to show, and the key falls through.
        ReadMoreDialog().apply { setTexts(item.title, item.synopsis) }.show(supportFragmentManager, "readMore")
        return true
    }

    /** Leave, back, or watch the next episode when there is one. */
    private fun showLeaveDialog(): Boolean {
        val next = nextEpisode
        val builder = Content.ContentBuilder.create()
        // With no next episode loaded, the dialog is built without a featured item.
        if (next != null) {
            builder.withKind(Content.ListKind.RECOMMAND)
                    .withFeatured(Content.RecommendItem(next.image_url_m, next.title, next.synopsis, next.id))
        }
        LeaveDialog().apply {
            setData(builder.build())
            setListener(object : SelectionListener {
                // onStart leaves the player and onStop keeps it open; the other two open the
                // chosen episode by its id.
                override fun onStart() = finish()
                override fun onStop() {}
                override fun onItemsLoaded(hotItem: Content.HotItem) { playEpisode(hotItem.episodeId) }
                override fun onError(recommendItem: Content.RecommendItem) { playEpisode(recommendItem.episodeId) }
            })
        }.showAlertDialog(supportFragmentManager.beginTransaction())
        return true
    }

    override fun onResume() {
        super.onResume()
        // Each resume points the watch-time guard at this screen, so its dialog shows here: yes
        // restarts the timer and no closes the player.
        WatchTimeGuard.attachContext(this)
        WatchTimeGuard.attachFragmentManager(supportFragmentManager)
        WatchTimeGuard.attachDialogListener(object : DialogActionListener {
            override fun onPositiveClick() = WatchTimeGuard.restartWatchTimer()
            override fun onNegativeClick() = finish()
        })
    }

    override fun onDestroy() {
        // Clearing the handler first stops cueWatcher and the rating timeout from touching the
        // stopped view or the dialog.
        handler.removeCallbacksAndMessages(null)
        WatchTimeGuard.cancelWatchTimer()
        // The guard drops its fragment manager so it no longer holds this screen's.
        WatchTimeGuard.attachFragmentManager(null)
        adsController.release()
        videoView.stopPlayback()
        super.onDestroy()
    }

    companion object {
        /**
         * Extras of the non-map form: the id, the channel flag and, for a channel, the episode id.
         */
        const val EXTRA_ID = "id"
        const val EXTRA_ENABLED = "enabled"
        const val EXTRA_INDEX = "index"
        private const val REQUEST_PARENTAL_LOCK = 18
        /**
         * How long a notice under 18 stays up, in milliseconds.
         */
        private const val RATING_NOTICE_MS = 5000L
        private const val YOUTUBE = "youtube"
    }
}
