/*
 * Runs one shared 240-second countdown for the whole app and, when it expires, opens
 * ScreenProtectorActivity over whatever activity is current. The timer lives in the companion
 * object, so every caller works on the same instance: restartTimer starts a fresh full countdown,
 * stopTimer cancels it, and onFinish calls showScreenProtector. That method reads the current
 * activity from ActivityTracker and skips the launch when none is tracked, the application context
 * is released, or the player or channel screen is in front, matched by simple class name.
 */
package com.mivenix.NewVidol.View.Home

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer

import com.mivenix.NewVidol.View.Channel.ChannelActivity
import com.mivenix.application.ActivityTracker
import com.mivenix.application.VidolApplication
import com.mivenix.player.PlayerNativeActivity

//Timer for the screen protector
class ScreenProtectorTimer {
    companion object {
        /**
         * 240 × 1000 = 240 000 ms, i.e. four minutes; getTimeout exposes it.
         */
        private const val timeoutMillis = 240 * 1000L
        /**
         * Ticks every second, but nothing is done on a tick; only the finish matters.
         */
        private val timer = object : CountDownTimer(timeoutMillis, 1000) {
            override fun onFinish() {
                showScreenProtector()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }

        /**
         * Stops the timer
         */
        fun stopTimer() {
            timer.cancel()
        }


        /**
         * The protector's timeout
         */
        fun getTimeout() : Long {
            return timeoutMillis
        }

        /**
         * Returns the protector's timer
         */
        fun getTimer() : CountDownTimer {
            return timer
        }

        /**
         * 実際のプロテクター画面を起動
         */
        fun showScreenProtector() {
            // prevent screen protect on player screen
            if (VidolApplication.getInstance().contextReleased ||
                    ActivityTracker.getCurrentActivity() == null
                    || ActivityTracker.getCurrentActivity()!!.javaClass.simpleName
                    == PlayerNativeActivity::class.java.simpleName
                    || ActivityTracker.getCurrentActivity()!!.javaClass.simpleName
                    == ChannelActivity::class.java.simpleName) {

            } else {
                val intent = Intent()
                val activity: Activity = ActivityTracker.getCurrentActivity()!!
                intent.setClass(activity, ScreenProtectorActivity::class.java)
                ActivityTracker.getCurrentActivity()!!.startActivity(intent)
            }
        }

        /**
         * プロテクタータイマー開始
         */
        fun restartTimer() {
            // Cancelling first clears any countdown in progress, so the new one runs the full 240
            // seconds.
            timer.cancel()
            timer.start()
        }
    }
}
