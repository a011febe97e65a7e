/*
 * Keeps the run-time settings in one shared instance that the companion's setters fill.
 * FeatureFlags, Logger and AdTags read that instance, or the server addresses, on each call, so
 * they see values set after they were made. The fields are plain and unsynchronised: a reader gets
 * whatever the last setter wrote.
 */
package app.config

import android.content.Context
import app.device.UserPrefs
import timber.log.Timber

/**
 * The app's run-time settings, filled by the splash screen (and the Application for the context).
 */
class AppConfig private constructor() {
    var appContext: Context? = null
    var isDebug = false
    var isOperatorEnabled = false
    var isVoiceSearchEnabled = false
    var packageName: String? = null
    var version: String? = null
    var locale: String? = null
    var air: String? = "false"

    /** Menus for movies are left out of the home data when the operator mode is on. */
    class FeatureFlags {
        val isEnabled get() = instance.isOperatorEnabled
    }

    class Logger {
        fun log() {
            // Frame 1 of a fresh stack trace is whoever called log(), so the line names the
            // caller's class, method and source line; with debug off no trace is built.
            if (instance.isDebug) Timber.d(Throwable().stackTrace[1].toString())
        }
    }

    /** The IMA ad tag of each kind of content, served beside the video API. */
    class AdTags {
        fun channelTag() = tag("channel")
        fun liveTag() = tag("live")
        fun premiumTag() = tag("premium")
        fun episodeTag() = tag("episode")
        fun defaultTag() = tag("default")
        /**
         * For a video URL ending "v/", liveTag() gives "v/ads?kind=live"; before a static URL is
         * set the base is the config URL.
         */
        private fun tag(kind: String) = ConfigSettings.getVideoUrl() + "ads?kind=" + kind
    }

    companion object {
        @JvmField val instance = AppConfig()
        @JvmField val featureFlags = FeatureFlags()
        @JvmField val logger = Logger()
        @JvmField val adTags = AdTags()

        fun isDebug() = instance.isDebug
        fun setContext(context: Context?) { instance.appContext = context?.applicationContext }
        fun setOperatorEnabled(enabled: Boolean) { instance.isOperatorEnabled = enabled }
        fun setDebugMode(debug: Boolean) { instance.isDebug = debug }
        fun setPackageName(name: String?) { instance.packageName = name }
        fun setVersionName(name: String?) { instance.version = name }
        fun setLocale(locale: String?) { instance.locale = locale }
        fun setVoiceSearchEnabled(enabled: Boolean) { instance.isVoiceSearchEnabled = enabled }

        /** "true" while the parents lock is on: content rated 18 is then left out. */
        fun getParentalLock() = UserPrefs.getInstance().isParentLock().toString()
    }
}
