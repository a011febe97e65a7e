/*
 * Checks the boot receiver's writes to the TV provider and the deep link those writes carry. A
 * boot broadcast on a TV must insert one preview channel and one program per recommendation, and a
 * later program-init broadcast must add nothing more. The link stored in a program must resolve to
 * the splash, which then starts the player for its episode.
 */
package com.mivenix.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;

import com.mivenix.AppDriver;
import com.mivenix.main.SplashActivity;
import com.mivenix.player.PlayerNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import app.device.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {
    private AppDriver driver;
    private Context app;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        app = RuntimeEnvironment.getApplication();
        UserPrefs.getInstance().clear();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void bootWritesThePreviewChannelAndOneProgramPerRecommendationOnce() throws Exception {
        // The provider writes are only expected when the device reports itself as a TV.
        AppDriver.asTelevision();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        AppDriver.settle();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // One channel plus two programs; the channel is inserted first, so index 0 is checked
        // against the channels table.
        assertEquals(3, inserts.size());
        ContentValues channel = inserts.get(0).getContentValues();
        assertEquals(TvContract.Channels.CONTENT_URI, inserts.get(0).getUri());
        assertEquals(TvContract.buildInputId(new ComponentName(app, SplashActivity.class)), channel.getAsString(TvContract.Channels.COLUMN_INPUT_ID));
        ContentValues program = inserts.get(1).getContentValues();
        assertEquals("vidol_channels://com.mivenix.activity/playvideo?episode_id=10013&from=recommendation", program.getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI));

        // A second trigger after boot must find the channel already written and leave the insert
        // count at three.
        app.sendBroadcast(new Intent(TvContract.ACTION_INITIALIZE_PROGRAMS).setPackage(app.getPackageName()));
        AppDriver.settle();
        assertEquals(3, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void aRecommendationProgramsLinkPlaysItsEpisode() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vidol_channels://com.mivenix.activity/playvideo?episode_id=10013&from=recommendation"));
        // The manifest must route the link to the splash, not straight to the player.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Intent opened = AppDriver.nextStarted(AppDriver.start(SplashActivity.class, link), 20);
        assertEquals(PlayerNativeActivity.class.getName(), opened.getComponent().getClassName());
        // -1 as default makes a missing extra fail instead of passing silently as 0.
        assertEquals(10013, opened.getIntExtra(PlayerNativeActivity.EXTRA_ID, -1));
    }
}
