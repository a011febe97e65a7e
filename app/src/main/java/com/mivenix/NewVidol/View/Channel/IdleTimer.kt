/*
 * Calls the listener's onTimeout after 60 seconds unless it is restarted or cancelled.
 * restartTimer cancels and then starts, so each call begins a fresh full countdown.
 */
package com.mivenix.NewVidol.View.Channel

import android.os.CountDownTimer

class IdleTimer(val listener: TimeoutListener) {
    private val timeoutMillis: Long = 60 * 1000 // 60 seconds timeout
    /**
     * Ticks every 1000 ms, but the ticks do nothing; only onFinish acts.
     */
    private val timer = object : CountDownTimer(timeoutMillis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // 可选，每秒更新一次计时
        }

        override fun onFinish() {
            listener.onTimeout()
        }
    }

    fun restartTimer() {
        timer.cancel()
        timer.start()
    }

    fun cancelTimer() {
        timer.cancel()
    }

    interface TimeoutListener {
        fun onTimeout()
    }
}
