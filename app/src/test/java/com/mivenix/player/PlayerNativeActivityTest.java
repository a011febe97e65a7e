/*
 * Drives the native player screen through Robolectric against the test server each AppDriver
 * brings up, checking how an episode id turns into playback, a login or plan screen, a
 * parental-lock prompt, an adult-rating notice, an ad request, a watch-time dialog or a hand-off
 * to the YouTube player. Each test starts the player through open or play, which wait with settle
 * so the episode has loaded before anything is asserted. It then reads the outcome from the video
 * view, the next started intent or the latest dialog. Prefs, the lock and the ad cue points are
 * reset before every test, so outcomes do not leak between tests.
 */
package com.mivenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mivenix.AppDriver.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrenor.vdapi.model.ChangeParentsLockStatus;
import com.belrenor.vdapi.model.ParentsLockStatusChangeResponse;
import com.belrenor.vdapi.retrofit.manager.ApiController;
import com.brightcove.player.view.BaseVideoView;
import com.mivenix.AppDriver;
import com.mivenix.activity.PayKitActivity;
import com.mivenix.login.LoginSelectActivity;
import com.mivenix.settings.ParentsLockGuidedStepActivity;
import com.mivenix.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.ConfigSettings;
import app.device.UserPrefs;
import app.rating.RatingDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class PlayerNativeActivityTest {
    /**
     * Created fresh for each test and stopped after it; other tests in this document script server
     * answers through its server field.
     */
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        // The lock is set off explicitly after clearing, and the ad cue list emptied, so only
        // tests that opt in see a code prompt or an ad request.
        UserPrefs.getInstance().clear();
        UserPrefs.getInstance().setParentLock(false);
        ConfigSettings.setAdPlayPoint(new ArrayList<>());
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /**
     * Starts the player with the episode id as an int extra, the first of the two start forms the
     * player accepts.
     */
    private static PlayerNativeActivity open(int episode) throws InterruptedException {
        return play(new Intent(RuntimeEnvironment.getApplication(), PlayerNativeActivity.class).putExtra(PlayerNativeActivity.EXTRA_ID, episode));
    }

    /**
     * Returns only after settle, so a caller sees the screen once the episode has loaded and any
     * redirect has been started.
     */
    private static PlayerNativeActivity play(Intent intent) throws InterruptedException {
        PlayerNativeActivity player = AppDriver.start(PlayerNativeActivity.class, intent);
        settle();
        return player;
    }

    private static BaseVideoView video(Activity player) {
        return player.findViewById(R.id.brightcove_video_view);
    }

    /**
     * Sends a down then an up event for the same key, so the activity sees a full press whichever
     * half its handler reacts to.
     */
    private static void press(Activity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void anEpisodePlaysFromEitherStartForm() throws Exception {
        BaseVideoView view = video(open(10001));
        assertTrue(view.isPlaying());
        assertEquals("bc10001", view.getCurrentVideo().getId());

        // The second start form: a serializable HashMap under "map" whose "episodeId" holds the
        // same id, which must pick the same video.
        HashMap<String, Object> map = new HashMap<>();
        map.put("episodeId", 10001);
        view = video(play(new Intent(RuntimeEnvironment.getApplication(), PlayerNativeActivity.class).putExtra("map", map)));
        assertTrue(view.isPlaying());
        assertEquals("bc10001", view.getCurrentVideo().getId());
    }

    @Test
    public void downPlaysTheNextEpisodeAndUpOnTheFirstStays() throws Exception {
        PlayerNativeActivity player = open(10001);
        // Up on the first episode has no previous one, so nothing is started and the player stays;
        // down then starts 10002 and finishes this player.
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertNull(shadowOf(player).getNextStartedActivity());
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(10002, next.getIntExtra(PlayerNativeActivity.EXTRA_ID, 0));
        assertTrue(player.isFinishing());
    }

    @Test
    public void theParentalLockAsksForAnAdultEpisodeAndPlaysOnlyOnTheRightCode() throws Exception {
        AppDriver.login();
        // Turns the lock on at the server with code 1234; the empty callback ignores the answer,
        // and settle lets the call complete before the player opens.
        ApiController.Companion.getInstance().changeParentsLockStatus(RuntimeEnvironment.getApplication(), new ChangeParentsLockStatus(true, "1234"),
                new Callback<ParentsLockStatusChangeResponse>() {
                    public void onResponse(Call<ParentsLockStatusChangeResponse> call, Response<ParentsLockStatusChangeResponse> response) {}
                    public void onFailure(Call<ParentsLockStatusChangeResponse> call, Throwable t) {}
                });
        settle();

        // Episode 10061 is adult, so with the lock on the player asks for the code first and the
        // video stays stopped until a result comes back.
        PlayerNativeActivity player = open(10061);
        Intent ask = shadowOf(player).getNextStartedActivity();
        assertEquals(ParentsLockGuidedStepActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(ParentsLockGuidedStepActivity.Extras.getInputPasswordAction(), ask.getAction());
        assertFalse(video(player).isPlaying());
        // A result carrying the result extra as true stands for a correct code; settle lets the
        // player load and start the video.
        shadowOf(player).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(ParentsLockGuidedStepActivity.Extras.getResultExtraKey(), true));
        settle();
        assertTrue(video(player).isPlaying());

        player = open(10061);
        ask = shadowOf(player).getNextStartedActivity();
        // The cancel extra instead of the result extra makes the player finish without playing.
        shadowOf(player).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(ParentsLockGuidedStepActivity.Extras.getCancelExtraKey(), true));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPaidEpisodeAsksALoggedOutUserToLogInAndOffersTheVipPlanWithoutRights() throws Exception {
        // Logged out, the paid episode 10002 sends the user to login, loads no video and closes
        // the player.
        PlayerNativeActivity player = open(10002);
        assertEquals(LoginSelectActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertNull(video(player).getCurrentVideo());
        assertTrue(player.isFinishing());

        AppDriver.login();
        player = open(10002);
        Intent plans = shadowOf(player).getNextStartedActivity();
        assertEquals(PayKitActivity.class.getName(), plans.getComponent().getClassName());
        // The episode id reaches the plan screen as a string extra, not as the int the player was
        // given.
        assertEquals("10002", plans.getStringExtra("episodeId"));
        assertTrue(player.isFinishing());
        PayKitActivity pay = AppDriver.start(PayKitActivity.class, plans);
        settle();
        RecyclerView groups = pay.findViewById(R.id.pay_kit_views);
        // Without rights only one plan group is offered, and its name must be the monthly VIP
        // plan.
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals("Monthly VIP", ((TextView) groups.getChildAt(0).findViewById(R.id.package_name)).getText().toString());
    }

    @Test
    public void theAdultRatingNoticeOffersWatchOrLeaveAndBackLeaves() throws Exception {
        PlayerNativeActivity player = open(10061);
        // With the lock off, the same adult episode shows the rating notice as the latest dialog
        // instead of a code prompt.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(player.getString(R.string.watch), ((Button) notice.findViewById(R.id.yes_btn)).getText().toString());
        assertEquals(player.getString(R.string.leave), ((Button) notice.findViewById(R.id.no_btn)).getText().toString());
        // Back on the notice counts as leave; idling the main looper runs the posted work so the
        // player is finishing and never loaded a video.
        notice.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
        assertNull(video(player).getCurrentVideo());

        // Ratings above 18 are in the adult band too.
        RatingDialog above = new RatingDialog(player, 0, 21);
        above.show();
        assertTrue(above.findViewById(R.id.yes_btn).isShown());
    }

    @Test
    public void anAdCuePointRequestsAnAdAndTheContentGoesOnAfterItsError() throws Exception {
        // One cue point at 0 makes the ad request due right at the start of the content.
        ConfigSettings.setAdPlayPoint(new ArrayList<>(List.of(0)));
        List<Object> requests = new ArrayList<>();
        // Started without play so the listener below is registered before settle, when the request
        // is emitted; otherwise the event would be missed and requests would stay empty.
        PlayerNativeActivity player = AppDriver.start(PlayerNativeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerNativeActivity.class).putExtra(PlayerNativeActivity.EXTRA_ID, 10001));
        video(player).getEventEmitter().on("adsRequestForVideo", event -> requests.add(event.properties.get("adsRequests")));
        settle();
        assertEquals(1, requests.size());
        assertNotNull(requests.get(0));
        assertTrue(video(player).isPlaying());

        // The failed ad's five-second timeout is off: content paused after it stays paused.
        video(player).pause();
        // 5500 ms is half a second past the five-second timeout, so a resume from that timeout
        // would already have happened.
        Thread.sleep(5500);
        settle();
        assertFalse(video(player).isPlaying());
    }

    @Test
    public void afterFourHoursOfPlayingTheWatchTimeDialogShows() throws Exception {
        PlayerNativeActivity player = open(10001);
        assertNull(player.getSupportFragmentManager().findFragmentByTag("customDialog"));
        // Advancing the main looper clock by four hours runs the player's delayed work without
        // waiting; the dialog tagged customDialog must appear only then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4));
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("customDialog"));
    }

    @Test
    public void aYouTubeEpisodeGoesToTheYouTubePlayerWhoseKeysSeekAndChangeEpisode() throws Exception {
        AppDriver.login();
        // Episode 10053 is a YouTube episode, so the native player hands it to PlayerY2BActivity
        // with its YouTube id in the map extra.
        PlayerNativeActivity player = open(10053);
        Intent youTube = shadowOf(player).getNextStartedActivity();
        assertEquals(PlayerY2BActivity.class.getName(), youTube.getComponent().getClassName());
        assertEquals("yt10053", ((HashMap<?, ?>) youTube.getSerializableExtra("map")).get("youtubeId"));

        PlayerY2BActivity y2b = AppDriver.start(PlayerY2BActivity.class, youTube);
        settle();
        // Right is consumed and returns true, while a lone down event returns false, so the
        // YouTube player does not claim that key press.
        assertTrue(y2b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertFalse(y2b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        // Up goes back to the previous episode, 10052, through the native player with the id under
        // videoItem in the map extra, and this player finishes.
        press(y2b, KeyEvent.KEYCODE_DPAD_UP);
        Intent previous = shadowOf(y2b).getNextStartedActivity();
        assertEquals(PlayerNativeActivity.class.getName(), previous.getComponent().getClassName());
        assertEquals(10052, ((HashMap<?, ?>) previous.getSerializableExtra("map")).get("videoItem"));
        assertTrue(y2b.isFinishing());
    }
}
