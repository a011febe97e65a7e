package com.mivenix.NewVidol.View.Home

import android.content.Context
import android.os.CountDownTimer
import androidx.fragment.app.FragmentManager
import com.mivenix.application.ActivityTracker
import com.mivenix.application.VidolApplication
import com.mivenix.player.PlayerNativeActivity
import com.mivenix.tv.R
import app.slideshow.config.content.ItemInfo
import app.callback.DialogActionListener
import app.dialog.ui.CustomDialogFragment

/**
 * Helps to control how long a user is watching, after 4h a dialog alert pops up
 */
class WatchTimeGuard {

    companion object {

        /**
         * 4 × 60 × 60 × 1000 = 14,400,000 ms, four hours.
         */
        val watchLimitMs: Long = 4 * 60 * 60 * 1000L

        /// App context
        var appContext: Context? = null

        var fragmentManager: FragmentManager? = null

        var confirmDialog: CustomDialogFragment? = null

        var dialogListener: DialogActionListener? = null

        /**
         * Timer object
         */
        val watchTimer = object : CountDownTimer(watchLimitMs, 1000) {
            override fun onFinish() {
                //user has watched more than 4h, show dialog alert
                showWatchTooLongAlert()
            }

            override fun onTick(l: Long) {}
        }

        fun cancelWatchTimer() {
            watchTimer.cancel()
        }

        fun dismissDialog() {
            if (confirmDialog != null) {
                confirmDialog!!.dismiss()
            }
        }

        /**
         * Method shows alert dialog confirmation
         * @param item
         */
        fun showConfirmDialog(item: ItemInfo?) {

            // Without both a fragment manager and a listener no alert appears.
            if (fragmentManager != null && dialogListener != null) {
                //create and open dialog fragment
                confirmDialog = CustomDialogFragment()
                confirmDialog?.setItem(item)
                confirmDialog?.setListener(dialogListener!!)
                confirmDialog?.show(fragmentManager!!.beginTransaction(), "customDialog")
            }
        }

        fun restartWatchTimer() {
            // Cancelling first makes the countdown start over from the full four hours.
            watchTimer.cancel()
            watchTimer.start()
        }

        /**
         * Set the application context
         * @param context
         */
        fun attachContext(context: Context) {
            appContext = context
        }

        fun attachDialogListener(customDialogListener: DialogActionListener) {
            dialogListener = customDialogListener
        }

        fun attachFragmentManager(fragmentManager: FragmentManager?) {
            this.fragmentManager = fragmentManager
        }

        /**
         * Shows the watch too long alert while the player is the current activity
         */
        fun showWatchTooLongAlert() {

            // The alert shows only while the player activity, matched by simple class name, is
            // current; otherwise the finished timer stays finished until restarted.
            if (!VidolApplication.getInstance().contextReleased
                && ActivityTracker.getCurrentActivity() != null
                && ActivityTracker.getCurrentActivity()!!.javaClass.simpleName == PlayerNativeActivity::class.java.simpleName) {

                //create and show an alert dialog
                val builder = ItemInfo.ItemInfoBuilder
                builder.create()
                // With no attached context these texts are null.
                builder.withImageUrl(appContext?.getString(R.string.alert_watch_too_long_title1))
                builder.withLink(appContext?.getString(R.string.alert_watch_too_long_cancle_button))
                builder.withSubtitle(appContext?.getString(R.string.alert_watch_too_long_confirm_button))

                showConfirmDialog(builder.build())
            }
        }
    }
}
