package com.mivenix.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivenix.AppDriver;
import com.mivenix.main.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import app.device.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class SystemAnnouncementTest {
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = AppDriver.withBroker();
        UserPrefs.getInstance().clear();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /** Publishes an announcement through the server, then returns the screen's intent that the app started. */
    private Intent announce(String message) throws Exception {
        driver.post("systems/announce", message);
        AppDriver.settle();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().equals(SystemAnnouncement.class.getName())) return started;
        }
        return null;
    }

    @Test
    public void anAnnouncementOpensItsScreenAndAClosingMessageClosesIt() throws Exception {
        // The splash loads the config, which names the broker, and connects.
        AppDriver.nextStarted(AppDriver.start(SplashActivity.class, AppDriver.launcher()), 20);
        AppDriver.settle();
        Intent open = announce("{\"sys_announce\":true,\"data\":[{\"imageWEB\":\"" + driver.server.getUrl() + "announce.png\"}]}");
        assertNotNull(open);
        ActivityController<SystemAnnouncement> screen = Robolectric.buildActivity(SystemAnnouncement.class, open).setup();
        screen.get().onBackPressed();
        assertFalse(screen.get().isFinishing());

        screen.newIntent(announce("{\"sys_announce\":false}"));
        assertTrue(screen.get().isFinishing());
    }
}
