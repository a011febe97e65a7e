package app.init

import android.app.Application
import app.config.AppConfig

/**
 * Start-up work of the Application: the settings get the application context, which the
 * preferences use before any screen has run.
 */
object AppInitializer {
    @JvmStatic
    fun init(application: Application) {
        AppConfig.setContext(application)
    }
}
