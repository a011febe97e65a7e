/*
 * Runs at Application start: stores the application context for the settings, then schedules the
 * periodic search-sync job under a fixed id unless a job with that id is already pending.
 */
package app.init

import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import app.config.AppConfig
import com.mivenix.search.JobSchedulerService

/**
 * Start-up work of the Application: the settings get the application context, which the
 * preferences use before any screen has run, and the search data sync is scheduled.
 */
object AppInitializer {
    /** The sync job runs this often; it fetches only when the stored data is two hours old. */
    private const val SEARCH_SYNC_PERIOD = 2 * 60 * 60 * 1000L
    /**
     * The id the pending check matches; scheduling again with it would replace the existing job.
     */
    private const val SEARCH_SYNC_JOB_ID = 1

    @JvmStatic
    fun init(application: Application) {
        AppConfig.setContext(application)
        val scheduler = application.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Scheduling again would restart the period, so a job already pending stays as it is.
        if (scheduler.allPendingJobs.any { it.id == SEARCH_SYNC_JOB_ID }) return
        // The job waits for a connection of any type and then repeats at the sync period.
        scheduler.schedule(JobInfo.Builder(SEARCH_SYNC_JOB_ID, ComponentName(application, JobSchedulerService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPeriodic(SEARCH_SYNC_PERIOD)
            .build())
    }
}
