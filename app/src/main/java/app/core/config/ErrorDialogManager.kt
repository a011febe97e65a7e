/*
 * Builds a dialog whose item carries the message as title, Retry as subtitle and Cancel as link,
 * blocks dismissal by back or outside touch, tells the listener it is showing, then adds it
 * through the caller's transaction.
 */
package app.core.config

import android.content.Context
import androidx.fragment.app.FragmentTransaction
import app.callback.DialogActionListener
import app.dialog.ui.BasicDialogFragment
import app.slideshow.config.content.ItemInfo
import com.mivenix.tv.R

/**
 * Shows the error dialogs: a message with Retry and Cancel.
 */
class ErrorDialogManager private constructor(private val context: Context) {

    fun showRetryDialog(message: String?, transaction: FragmentTransaction, listener: DialogActionListener) {
        val item = ItemInfo.ItemInfoBuilder.create()
            .withPosition(-1)
            .withTitle(message)
            .withSubtitle(context.getString(R.string.retry))
            .withLink(context.getString(R.string.cancel))
            .build()
        val dialog = BasicDialogFragment()
        dialog.setItem(item)
        dialog.setListener(listener)
        dialog.isCancelable = false
        listener.onShow()
        // Allowing state loss lets this run after the host saved its state, where commit() would
        // throw.
        transaction.add(dialog, javaClass.simpleName).commitAllowingStateLoss()
    }

    companion object {
        fun getInstance(context: Context) = ErrorDialogManager(context)
    }
}
