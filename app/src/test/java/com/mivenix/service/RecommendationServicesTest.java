/*
 * Runs the two recommendation intent services in order: the fetch stores two submenu items in
 * DeviceUtils, then the update service posts one notification per item. The second service works
 * from what the first stored, so their order matters.
 */
package com.mivenix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mivenix.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class RecommendationServicesTest {
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void beforeOTheFetchedRecommendationsArePostedAsNotifications() throws Exception {
        // onHandleIntent is called directly, so the fetch runs on the test thread instead of the
        // service's worker thread.
        Robolectric.buildIntentService(FetchVideoService.class).create().get().onHandleIntent(new Intent());
        AppDriver.settle();
        assertEquals(2, DeviceUtils.getSubMenuItems().size());

        Robolectric.buildIntentService(UpdateRecommendationsService.class).create().get().onHandleIntent(new Intent());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to ten settle rounds, stopping as soon as both notifications are posted.
        for (int i = 0; i < 10 && shadowOf(notifications).size() < 2; i++) AppDriver.settle();
        assertEquals(2, shadowOf(notifications).size());
        // Looked up by notification id 1; its background image URI must end in that same id.
        Notification first = shadowOf(notifications).getNotification(1);
        assertEquals("content://com.example.miroset.testrecommendation/1", first.extras.getString("android.backgroundImageUri"));
        // The cards' extras stay with their intents, not in the next screen's.
        assertTrue(DeviceUtils.pendingExtras.isEmpty());
    }
}
