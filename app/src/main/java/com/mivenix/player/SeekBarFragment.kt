/*
 * Shows a playback time bar that can stay on screen or hide itself after a few one-second ticks.
 * setProgressState either shows the given position at once and stops ticking (immediate), or runs
 * a main-thread ticker that adds one to the position each second and keeps the bar visible for
 * autoHideTicks ticks before swapping it for the dummy layout. The formatting and the ticking
 * treat progress and duration as whole seconds. onDestroyView stops the ticker and drops the
 * handler.
 */
package com.mivenix.player

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mivenix.tv.R

class SeekBarFragment : Fragment() {
    private var playPauseImage: ImageView? = null
    private var currentTimeText: TextView? = null
    private var durationText: TextView? = null
    private var seekBarLayout: LinearLayout? = null
    private var dummyLayout: LinearLayout? = null
    private var seekBar: SeekBar? = null


    private var handler: Handler? = null
    private var running = false
    /**
     * -1 means no ticker is posted; otherwise it counts down from autoHideTicks.
     */
    private var ticksLeft = -1
    private val autoHideTicks = 3

    private var progress = 0
    private var duration = 0
    private var playing = true
    fun setProgressState(playing: Boolean, progressMs: Int, durationMs: Int, immediate: Boolean) {
        this.playing = playing
        // playing is stored before validation, so a rejected position still changes the icon at
        // the next updateTimeUi.
        if (durationMs <= 0 || progressMs < 0 || progressMs > durationMs) return

        progress = progressMs
        duration = durationMs
        if (handler == null) handler = Handler(Looper.getMainLooper())
        if (!immediate) {
            // A ticker is posted only when none is active, so repeated calls reset the count
            // instead of stacking tickers. The first run comes right away and advances progress by
            // one.
            if (ticksLeft < 0) handler!!.post(ticker)
            running = true
            ticksLeft = autoHideTicks
            return
        }
        // Immediate mode stops the ticker, so the bar shows the exact values and stays visible
        // until a later non-immediate cycle hides it.
        running = false
        if (ticksLeft >= 0) {
            handler!!.removeCallbacks(ticker)
            ticksLeft = -1
        }
        showSeekBarLayout(true)
        updateTimeUi()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.player_y2b_seekbar, container, false)
        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        // Resetting the count lets the next setProgressState post a new ticker through a recreated
        // handler.
        ticksLeft = -1
        handler?.let {
            it.removeCallbacks(ticker)
            handler = null
        }
        super.onDestroyView()
    }

    private val ticker =
        object : Runnable { // 每秒自動往前推進1秒，直到 ticksLeft 用盡就隱藏
            override fun run() {
                advanceProgress()
                if (running && handler != null) handler!!.postDelayed(this, 1000L)
            }
        }

    fun showSeekBarLayout(show: Boolean) {
        if (show) {
            seekBarLayout?.visibility = View.VISIBLE
            dummyLayout?.visibility = View.GONE
        } else {
            seekBarLayout?.visibility = View.GONE
            dummyLayout?.visibility = View.VISIBLE
        }
    }


    private fun bindViews(view: View) {
        seekBarLayout = view.findViewById<LinearLayout?>(R.id.id_seekbar_layout)
        dummyLayout = view.findViewById<LinearLayout?>(R.id.id_y2b_dummy_layout)
        playPauseImage = view.findViewById<ImageView?>(R.id.id_play_pause_image)
        currentTimeText = view.findViewById<TextView?>(R.id.id_current_time_text)
        durationText = view.findViewById<TextView?>(R.id.id_duration_text)
        seekBar = view.findViewById<SeekBar?>(R.id.id_y2b_seekbar)
    }

    private fun advanceProgress() {
        // After ticksLeft is set to 3, runs at 0, 1 and 2 seconds leave it at 2, 1 and 0 and show
        // the bar; the run at 3 seconds reaches -1, hides the bar and stops rescheduling.
        ticksLeft -= 1
        progress += 1
        // Clamping keeps the position at duration once ticking passes the end.
        if (progress < 0) progress = 0
        else if (progress > duration) progress = duration

        if (ticksLeft >= 0 && duration > 0 && progress >= 0 && progress <= duration) {
            showSeekBarLayout(true)
            updateTimeUi()
            return
        }

        ticksLeft = -1
        running = false
        showSeekBarLayout(false)
    }

    private fun updateTimeUi() {
        if (progress < 0 || duration <= 0 || progress > duration) return

        // 125 seconds becomes "02:05"; 6000 becomes "100:00", because the minutes are not limited
        // to two digits.
        val positionText = String.format("%02d:%02d", progress / 60, progress % 60)
        val durationText = String.format("%02d:%02d", duration / 60, duration % 60)

        currentTimeText?.text = positionText
        this.durationText?.text = durationText
        // max is set before progress so that the new progress is not clamped to an older, smaller
        // maximum.
        seekBar?.max = duration
        seekBar?.progress = progress
        if(playing) playPauseImage?.setBackgroundResource(R.mipmap.ic_pause_mini)
        else playPauseImage?.setBackgroundResource(R.mipmap.ic_play_mini)
    }
}
