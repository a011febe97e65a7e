/*
 * Runs the global search sync as a scheduled job when DeviceUtils says voice search should be
 * shown. onStartJob keeps the job parameters in a field and starts GlobalSearchSyncer on a new
 * thread, then returns true so the job stays active. The listener later calls jobFinished with
 * those stored parameters and records the finish time.
 */
package com.mivenix.search;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.device.DeviceUtils;
import app.device.PrefsHelper;

import java.util.HashMap;

public class JobSchedulerService extends JobService {

    private GlobalSearchSyncer syncTask;

    private JobParameters jobParams;
    private GlobalSearchSyncer.SyncListener
            callback = new GlobalSearchSyncer.SyncListener() {
        @Override
        public void onComplete(boolean success) {
            jobFinished(jobParams, !success); // a successful sync is not rescheduled
            // The time is saved under the SP_SEARCH preferences after a success and after a
            // failure alike.
            saveLastSyncTime();
        }
    };

    private void startSync() {

        Thread syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                syncTask = new GlobalSearchSyncer(getApplicationContext(), callback);
                syncTask.fetchGlobalSearch();
            }
        });

        syncThread.start();

    }

    private void saveLastSyncTime() {
        long currentTime = System.currentTimeMillis();
        PrefsHelper prefsHelper = new PrefsHelper(this);

        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("SP_SEARCH_LAST_GET_DATA_TIME", currentTime);

        prefsHelper.saveValues("SP_SEARCH", values, "long");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
    Called upon successful schedule. If work need to be done return true.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        jobParams = params;
        if (DeviceUtils.shouldShowVoiceSearch(this)) {
            startSync();
            return true;
        } else {
            // Returning false tells the scheduler there is no work, so the job ends at once.
            return false;
        }
    }

    /*
    Called if a particular requirement isn't met. If work need to be rescheduled return true.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }
}
