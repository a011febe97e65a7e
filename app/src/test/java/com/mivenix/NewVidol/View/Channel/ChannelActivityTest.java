/*
 * Drives the channel screen end to end against the stub server. Each test runs the splash to load
 * the home data that holds the channels, logs the demo account in, opens the channel activity and
 * lets it settle. The tests cover focus-driven title and EPG changes, the embedded player and its
 * full-screen toggle, the lock on a channel without rights, leaving while the channels load, and
 * the idle timeout to full screen.
 */
package com.mivenix.NewVidol.View.Channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mivenix.AppDriver.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.view.BaseVideoView;
import com.mivenix.AppDriver;
import com.mivenix.main.SplashActivity;
import com.mivenix.player.PlayerNativeActivity;
import com.mivenix.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.device.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    private AppDriver driver;
    private ChannelActivity channels;

    @Before
    public void openChannels() throws Exception {
        driver = new AppDriver();
        // Clearing prefs first means the splash runs logged out; the login happens only after the
        // home data has loaded.
        UserPrefs.getInstance().clear();
        // The splash loads the home data, which holds the channels.
        AppDriver.nextStarted(AppDriver.start(SplashActivity.class, AppDriver.launcher()), 20);
        AppDriver.login();
        channels = AppDriver.start(ChannelActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class));
        settle();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void bothChannelsShowTheirEpgAndTheUnlockedOnePlaysEmbeddedThenFullScreen() throws Exception {
        Button taiwan = channels.findViewById(R.id.vChannelTaiwan);
        // The Taiwan channel holds focus when the screen opens, and its title, EPG and player
        // show.
        assertTrue(taiwan.isFocused());
        assertEquals("Taiwan Live", ((TextView) channels.findViewById(R.id.vTitle)).getText().toString());
        assertTrue(((RecyclerView) channels.findViewById(R.id.epg_list)).getChildCount() > 0);
        BaseVideoView player = (BaseVideoView) ((FrameLayout) channels.findViewById(R.id.channel_video_container)).getChildAt(0);
        assertTrue(player.isPlaying());
        assertEquals("live9", player.getCurrentVideo().getId());

        // Focus alone switches the channel shown; no click is needed.
        channels.findViewById(R.id.vChannelCity).requestFocus();
        settle();
        assertEquals("City Live", ((TextView) channels.findViewById(R.id.vTitle)).getText().toString());
        taiwan.requestFocus();
        settle();
        // Clicking the focused unlocked channel takes its embedded player full screen instead of
        // starting an activity.
        taiwan.performClick();
        assertTrue(channels.fragment.isFullScreen());
        // BACK on key up leaves full screen without finishing the activity.
        channels.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(channels.fragment.isFullScreen());
        assertFalse(channels.isFinishing());
    }

    @Test
    public void aChannelWithoutRightsIsLockedAndItsClickOpensThePlayer() throws Exception {
        assertEquals(View.VISIBLE, channels.findViewById(R.id.city_lock).getVisibility());
        assertEquals(View.INVISIBLE, channels.findViewById(R.id.taiwan_lock).getVisibility());
        Button city = channels.findViewById(R.id.vChannelCity);
        city.requestFocus();
        settle();
        // A locked channel's click starts the player activity with the channel's id and the
        // enabled flag, and the embedded player stays small.
        city.performClick();
        Intent player = shadowOf(channels).getNextStartedActivity();
        assertEquals(PlayerNativeActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(10, player.getIntExtra(PlayerNativeActivity.EXTRA_ID, 0));
        assertTrue(player.getBooleanExtra(PlayerNativeActivity.EXTRA_ENABLED, false));
        assertFalse(channels.fragment.isFullScreen());
    }

    @Test
    public void leavingWhileTheChannelsLoadEndsTheirChainQuietly() throws Exception {
        // The channel episodes are asked last, after the EPG and the rights.
        driver.server.delay("episodes/90001", 500);
        // The count taken before the second activity starts lets the wait detect that activity's
        // own request.
        int asked = driver.server.requests("episodes/90001");
        ActivityController<ChannelActivity> second = Robolectric.buildActivity(ChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)).setup();
        // Waits until the new activity has asked for the episodes, so the delayed answer is still
        // pending when the activity is destroyed.
        AppDriver.settleUntil(() -> driver.server.requests("episodes/90001") > asked);
        second.pause().stop().destroy();
        // 700 ms of real time lets the 500 ms delayed answer arrive after the destroy; the test
        // passes if handling it throws nothing.
        Thread.sleep(700);
        settle();
        assertTrue(second.get().isDestroyed());
    }

    @Test
    public void aMinuteWithoutKeysOnAnUnlockedChannelGoesFullScreen() throws Exception {
        // 61 seconds of looper time with no key events passes the one-minute mark while the
        // unlocked Taiwan channel is focused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(channels.fragment.isFullScreen());
    }
}
