/*
 * Sends one select-content analytics event per call, carrying the item name and, when given, its
 * numeric id; with no context nothing is sent.
 */
package app.analytics.tracking.event

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Hands the app's usage events (menu picks, cards, channels) to the analytics that UserPrefs uses
 * for logins.
 */
object EventTracker {
    @JvmStatic
    fun trackEvent(context: Context?, name: String, id: Int?) {
        if (context == null) return
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
        // A null id leaves ITEM_ID out of the event instead of logging 0.
        if (id != null) bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, id)
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }
}
