/*
 * Shows one YouTube video for remote-control viewing, with a seekbar fragment and dialogs for
 * leaving. onCreate reads a serialized map from the intent for the video id and an EpgItem, sets
 * the layout, starts YouTube initialization and adds the seekbar. onInitializationSuccess then
 * keeps the player, attaches the state and playback listeners and loads the video. The ready flag
 * stays false until a loaded or started video reports a positive duration, and seeking and
 * play/pause do nothing before that. dispatchKeyEvent maps D-pad and Enter keys to episode
 * switching, seeking and play/pause, and maps Back to a close prompt.
 */
package com.mivenix.player

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.device.DeviceUtils
import app.ui.animation.ScaleHelper
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX
import com.mivenix.tv.R
import com.belrenor.vdapi.model.EpgItem

class PlayerY2BActivity : AppCompatActivity(), YouTubePlayer.OnInitializedListener {
    /**
     * Filled from the intent's "map" extra in onCreate; it supplies youtubeId and mEpgItem.
     */
    private var extras: HashMap<String, Any>? = null
    /**
     * Holds the previous and next episode ids used by the D-pad up and down keys; while it is
     * null, both keys go to the default dispatch.
     */
    private var epgItem: EpgItem? = null
    /**
     * Every initialization failure, whatever its result, leads to the offer to open the YouTube
     * app's store page.
     */
    override fun onInitializationFailure(provider: YouTubePlayer.Provider, youTubeInitializationResult: YouTubeInitializationResult) {
        showStoreDialog()
    }

    /**
     * Set to this in onCreate; showNotSupportedWarning returns early while it is null, and both
     * dialog builders use it.
     */
    private var context: Context? = null
    private var buttonsLayout: RelativeLayout? = null
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * False until onLoaded or onVideoStarted reads a positive duration; rewind, seekForward and
     * togglePlayPause return false while it is false, so their keys fall through.
     */
    private var ready: Boolean = false
    /**
     * Non-null once the store dialog has been shown, which stops a second failure from showing it
     * again; onDestroy clears it.
     */
    private var dialogBuilder: AlertDialog.Builder? = null
    /**
     * Seeks back five seconds, clamped at zero, and refreshes the seekbar in whole seconds: at
     * 3200 ms the target is 0, and at 12400 ms it is 7400, shown as 7. It returns true only when
     * the seek was done.
     */
    private fun rewind(): Boolean {
        if (ready) {
            if (youTubePlayer != null) {
                var playerCurrentTimeMillis: Int = youTubePlayer!!.currentTimeMillis - 5000
                if (playerCurrentTimeMillis < 0)
                    playerCurrentTimeMillis = 0
                youTubePlayer!!.seekToMillis(playerCurrentTimeMillis)
                updateSeekbar(youTubePlayer!!.isPlaying, playerCurrentTimeMillis / 1000, durationMillis / 1000, false)
                return true
            }
        }
        return false
    }

    /**
     * Creates the seekbar fragment only once, places it in the seekbar container and sets that
     * container's margins to zero through ScaleHelper.
     */
    private fun addSeekbarFragment() {
        if (seekbarFragment == null) {
            seekbarFragment = SeekBarFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.id_y2b_seekbar_layout, seekbarFragment!!)
            transaction.commit()
            context?.let {
                ScaleHelper(it).applyMargins(findViewById<LinearLayout>(R.id.id_y2b_seekbar_layout), 0, 0, 0, 0)
            }
        }
    }

    /**
     * Player-reported length in milliseconds; it stays 0 until reported and is the upper clamp for
     * seekForward.
     */
    private var durationMillis: Int = 0
    private lateinit var youTubeFragment: YouTubePlayerSupportFragmentX

    private val tag: String = PlayerY2BActivity::class.java.simpleName

    private val apiKey: String = "YOUR_YOUTUBE_API_KEY"
    /**
     * onCreate overwrites this value with the map's entry, which may be null.
     */
    private var youtubeId: String? = "jsVAUZGYenw"
    /**
     * Forward step in milliseconds for seekForward.
     */
    private val mSeekTime: Int = 5000
    private var seekbarFragment: SeekBarFragment? = null

    /**
     * Without a video id the player is never initialized, so no player is kept and every playback
     * key goes to the default dispatch.
     */
    private fun initYouTubePlayer() {
        if (youtubeId != null) {
            youTubeFragment = supportFragmentManager.findFragmentById(R.id.id_youtube_fragment) as YouTubePlayerSupportFragmentX
            // The result comes back through onInitializationSuccess or onInitializationFailure on
            // this activity.
            youTubeFragment.initialize(apiKey, this)
        }
    }

    /**
     * Yes opens the store page and closes the activity; No shows the in-layout warning, whose OK
     * button also closes it.
     */
    private fun showStoreDialog() {
        if (dialogBuilder == null) {
            dialogBuilder = AlertDialog.Builder(context)

            dialogBuilder?.setMessage(resources.getString(R.string.goto_youtube_store))

            dialogBuilder?.setPositiveButton(resources.getString(R.string.yes)) { _, _ ->
                openYoutubeStore()
                finish()
            }

            dialogBuilder?.setNegativeButton(resources.getString(R.string.no)) { _, _ ->
                showNotSupportedWarning()
            }

            dialogBuilder?.show()
        }
    }

    /**
     * A new dialog is built on each Back press; No leaves the activity open.
     */
    private fun showCloseDialog() {
        var closeDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)

        closeDialogBuilder.setMessage(resources.getString(R.string.closeVideo))

        closeDialogBuilder.setPositiveButton(resources.getString(R.string.yes)) { _, _ ->
            finish()
        }

        closeDialogBuilder.setNegativeButton(resources.getString(R.string.no)) { _, _ ->

        }

        closeDialogBuilder.show()
    }

    /**
     * Uses a panel inside the activity's own layout, and focus moves to its OK button so the
     * remote's center key can press it.
     */
    private fun showNotSupportedWarning() {
        if (context == null)
            return

        val warningDialog = findViewById<RelativeLayout>(R.id.warning_dialog)
        warningDialog.visibility = View.VISIBLE

        findViewById<TextView>(R.id.warning_text).setText(R.string.youtube_not_support_warning_text)

        val okBtn = findViewById<Button>(R.id.ok)
        okBtn.requestFocus()
        okBtn.setOnClickListener {
            warningDialog.visibility = View.GONE
            finish()
        }
    }

    /**
     * Drops the store dialog builder, then asks the runtime for garbage collection after the base
     * teardown.
     */
    override fun onDestroy() {
        dialogBuilder = null
        super.onDestroy()
        Runtime.getRuntime().gc()
        System.gc()
    }

    private val playbackListener = object : YouTubePlayer.PlaybackEventListener {
        override fun onSeekTo(newPositionMillis: Int) {

        }

        override fun onBuffering(isBuffering: Boolean) {

        }

        override fun onPlaying() {

        }

        override fun onPaused() {

        }

        override fun onStopped() {

        }
    }

    /**
     * Only the loaded, started and ended callbacks change state here.
     */
    private val stateListener = object : YouTubePlayer.PlayerStateChangeListener {
        override fun onLoading() {

        }

        // Marks the player ready once a positive duration is known, without updating the seekbar.
        override fun onLoaded(videoId: String) {
            if (youTubePlayer != null) {
                durationMillis = youTubePlayer!!.durationMillis

                if (durationMillis > 0) {
                    ready = true
                }
            }
        }

        override fun onAdStarted() {

        }

        // Repeats the duration check and also shows the seekbar at zero seconds in the playing
        // state.
        override fun onVideoStarted() {
            if (youTubePlayer != null) {
                durationMillis = youTubePlayer!!.durationMillis

                if (durationMillis > 0) {
                    ready = true
                    updateSeekbar(true, 0, durationMillis / 1000, false)
                }
            }
        }

        // When the video ends, the buttons layout is shown again, and the player is paused and
        // moved back to 0.
        override fun onVideoEnded() {
            resetToStart()
        }

        override fun onError(errorReason: YouTubePlayer.ErrorReason) {
        }
    }

    /**
     * Callers pass times in seconds, not milliseconds; nothing happens until addSeekbarFragment
     * has created the fragment.
     */
    private fun updateSeekbar(isPlaying: Boolean, playTime: Int, videoDuration: Int, keepShow: Boolean) {
        if (seekbarFragment != null) {
            seekbarFragment!!.setProgressState(isPlaying, playTime, videoDuration, keepShow)
        }
    }

    private fun resetToStart() {
        if (buttonsLayout != null)
            buttonsLayout!!.visibility = View.VISIBLE

        youTubePlayer!!.pause()
        youTubePlayer!!.seekToMillis(0)
    }

    fun onSeekbarReset() {

    }

    /**
     * Example: at 58000 ms of a 60000 ms video, the target of 63000 is clamped to 60000 and shown
     * as 60 of 60 seconds.
     */
    private fun seekForward(): Boolean {
        if (ready && youTubePlayer != null) {
            var playerCurrentTimeMillis: Int = youTubePlayer!!.currentTimeMillis + mSeekTime
            if (playerCurrentTimeMillis > durationMillis)
                playerCurrentTimeMillis = durationMillis
            youTubePlayer!!.seekToMillis(playerCurrentTimeMillis)
            updateSeekbar(youTubePlayer!!.isPlaying, (playerCurrentTimeMillis / 1000), (durationMillis / 1000), false)
            return true
        }

        return false
    }

    /**
     * Ids 0 and -1 both mean there is no episode; 0 is also used when epgItem or its previous_next
     * is null.
     */
    private fun playNextEpisode(): Boolean {
        var nextEpId = (epgItem?.previous_next?.next_episode_id ?: 0)

        if (nextEpId != 0 && nextEpId != -1)
            return playEpisode(nextEpId)


        return false
    }

    /**
     * Follows the same rule as playNextEpisode, using the previous id.
     */
    private fun playPreviousEpisode(): Boolean {
        var previousEpId = (epgItem?.previous_next?.previous_episode_id ?: 0)

        if (previousEpId != 0 && previousEpId != -1)
            return playEpisode(previousEpId)

        return false
    }

    /**
     * Writes videoItem and isChannel into the shared DeviceUtils.pendingExtras map, opens the
     * native player with that map and closes this screen; it always returns true.
     */
    private fun playEpisode(playId: Int): Boolean {
        Log.d(tag, "playNext, playId=${playId}")

        DeviceUtils.pendingExtras["videoItem"] = playId
        DeviceUtils.pendingExtras["isChannel"] = false
        DeviceUtils.startActivityWithMap(
            this,
            PlayerNativeActivity::class.java,
            DeviceUtils.pendingExtras
        )

        finish()

        return true
    }

    /**
     * Hides the buttons layout even when the player is not ready. Pausing passes keepShow true to
     * the seekbar, and resuming passes false.
     */
    private fun togglePlayPause(): Boolean {
        if (buttonsLayout != null)
            buttonsLayout!!.visibility = View.GONE

        if (ready && youTubePlayer != null) {
            val isPlaying: Boolean = youTubePlayer!!.isPlaying
            val playerCurrentTimeMillis: Int = youTubePlayer!!.currentTimeMillis
            if (isPlaying) {
                youTubePlayer!!.pause()
                updateSeekbar(false, playerCurrentTimeMillis / 1000, durationMillis / 1000, true)
            } else {
                youTubePlayer!!.play()
                updateSeekbar(true, playerCurrentTimeMillis / 1000, durationMillis / 1000, false)
            }
            return true
        }
        return false
    }

    /**
     * Only key-down events are handled here. Back is always consumed to show the close prompt;
     * other keys whose handler returns false, and every key-up, go to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    showCloseDialog()
                    return true
                }

                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (playPreviousEpisode())
                            return true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (playNextEpisode())
                            return true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (seekForward())
                            return true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (rewind())
                            return true
                    }
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        if (togglePlayPause()) {
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_ENTER -> {
                        if (togglePlayPause()) {
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Opens the YouTube app's store page through a market URI; if no activity can handle it, the
     * exception is dropped and the caller still finishes.
     */
    private fun openYoutubeStore() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.google.android.youtube")
                )
            )
        } catch (e: ActivityNotFoundException) {

        }
    }

    /**
     * The map extra is cast to a HashMap; a null youtubeId here later skips player initialization.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        extras = intent.getSerializableExtra("map") as HashMap<String, Any>
        youtubeId = (extras!!["youtubeId"] as String?)
        epgItem = extras!!["mEpgItem"] as EpgItem?

        Log.i(tag, "YOUTUBE_VIDEO_ID=" + youtubeId)

        setContentView(R.layout.player_y2b_activity)

        context = this

        ready = false

        buttonsLayout = findViewById<RelativeLayout>(R.id.id_buttons_layout)

        // Both calls need the layout set above, since the player fragment is found in it and the
        // seekbar goes into its container.
        initYouTubePlayer()
        addSeekbarFragment()
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, youTubePlayer: YouTubePlayer, wasRestored: Boolean) {
        youTubePlayer.setPlayerStateChangeListener(stateListener)
        youTubePlayer.setPlaybackEventListener(playbackListener)

        // The listeners and the player reference are kept in both cases, since the listeners use
        // the reference; the video is loaded only on a fresh initialization.
        this.youTubePlayer = youTubePlayer
        if (!wasRestored) {
            youTubePlayer.setFullscreen(false)

            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)

            youTubePlayer.loadVideo(youtubeId)

            youTubePlayer.play()

            // The state listener overwrites this value once the video loads or starts.
            durationMillis = youTubePlayer.durationMillis
        }
    }
}
