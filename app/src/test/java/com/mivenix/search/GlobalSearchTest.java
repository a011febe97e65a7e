/*
 * Tests the global search path against the test server: the provider's suggestion query, the
 * screen a picked suggestion opens, and the job that syncs the suggestion table. A picked row's
 * intent data id is turned back into a content URI, and the result screen must forward its episode
 * to the splash as a deep link. The sync job is run directly and polled until it reports finished.
 * GlobalSearchSyncer is then driven with scripted server answers to show how empty and minimal
 * answers change the stored rows.
 */
package com.mivenix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.speech.RecognitionService;

import com.mivenix.AppDriver;
import com.mivenix.api_search.GlobalSearchContract;
import com.mivenix.main.SplashActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {
    private AppDriver driver;
    private Context app;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void aSuggestionQueryReturnsTheServersRowsAndAPickedRowOpensItsEpisodeThroughTheSplash() throws Exception {
        // The search term goes in as the selection argument, and the server's answer must give
        // exactly one row for it.
        Cursor rows = app.getContentResolver().query(Uri.parse("content://com.mivenix.tv/search/search_suggest_query"), null, " ?", new String[]{"harbour"}, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("The Harbour Lights", rows.getString(rows.getColumnIndex("suggest_text_1")));
        // The row's id is what the picked intent carries, and its episode id is what the splash
        // must receive.
        long id = rows.getLong(rows.getColumnIndex("suggest_intent_data_id"));
        int episode = rows.getInt(rows.getColumnIndex("episode_id"));

        Intent pick = new Intent("com.mivenix.tv.GLOBAL_SEARCH", GlobalSearchContract.buildContentUri(id));
        SearchResultActivity result = AppDriver.start(SearchResultActivity.class, pick);
        Intent opened = AppDriver.nextStarted(result, 5);
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("vidol_tv://episodes?id=" + episode, opened.getDataString());
    }

    @Test
    public void theScheduledSyncJobFillsTheTableAndSkipsFreshData() throws Exception {
        ComponentName job = new ComponentName(app, JobSchedulerService.class);
        // The job must already be pending before this test schedules anything.
        assertEquals(job, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0).getService());
        // A TV with a speech recognizer, as the sync is for its voice search.
        AppDriver.asTelevision();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        packages.addServiceIfNotPresent(recognizer);
        packages.addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));

        // Built and started directly with no job parameters; true means the work goes on after the
        // call returns.
        JobSchedulerService service = Robolectric.buildService(JobSchedulerService.class).create().get();
        assertTrue(service.onStartJob(null));
        // Up to fifty settle rounds, stopping as soon as the shadow reports the job finished.
        for (int i = 0; i < 50 && !shadowOf(service).getIsJobFinished(); i++) AppDriver.settle();
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        Cursor table = app.getContentResolver().query(GlobalSearchContract.CONTENT_URI, null, null, null, null);
        assertTrue(table.getCount() > 1);

        // A second run right after the first finds the data fresh and returns false without
        // starting work.
        assertFalse(Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null));

        // An empty answer keeps the stored rows; an item without secondary text is stored.
        int stored = table.getCount();
        AtomicReference<Boolean> done = new AtomicReference<>();
        driver.server.answer("vidol_global_search.json", 200, "null");
        // The callback receives the outcome; done stays null until it is called, which is what
        // settleUntil waits for.
        new GlobalSearchSyncer(app, done::set).fetchGlobalSearch();
        AppDriver.settleUntil(() -> done.get() != null);
        assertEquals(stored, app.getContentResolver().query(GlobalSearchContract.CONTENT_URI, null, null, null, null).getCount());
        done.set(null);
        driver.server.answer("vidol_global_search.json", 200, "[{\"category\":\"drama\",\"suggest_text_1\":\"Harbour Live\",\"suggest_result_card_image\":\"http://127.0.0.1/live.png\",\"item_type\":\"programme\"}]");
        new GlobalSearchSyncer(app, done::set).fetchGlobalSearch();
        AppDriver.settleUntil(() -> done.get() != null);
        // The stored rows, more than one, are replaced by the single item, so a non-empty answer
        // overwrites the table rather than adding to it.
        assertEquals(1, app.getContentResolver().query(GlobalSearchContract.CONTENT_URI, null, null, null, null).getCount());
    }
}
