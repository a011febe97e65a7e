/*
 * Tests the rank and hot lists, the keep-watching and favourites grids, and the screen saver
 * against the stub server. Setup empties the user prefs, the rank and hot caches and the stored
 * favourites, so each test starts with nothing cached or stored. The helpers open an activity with
 * one content-type extra and settle, send a key as a down and up pair, and find the browse grid.
 * Several tests delay a server path, destroy the activity before the answer comes, and then run
 * the clock to show that the late answer is handled without a crash. Another counts the server's
 * requests.
 */
package com.mivenix.NewVidol.View.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mivenix.AppDriver.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belrenor.vdapi.model.EnumClass.RankType;
import com.brightcove.player.view.BaseVideoView;
import com.mivenix.AppDriver;
import com.mivenix.NewVidol.View.Programme.FavoriteProgramme;
import com.mivenix.NewVidol.View.Programme.ProgrammeActivity;
import com.mivenix.NewVidol.View.Programme.ProgrammeFragment;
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
import java.util.ArrayList;
import java.util.List;

import app.config.ContentCache;
import app.device.UserPrefs;
import app.menu.model.MenuItem2;
import app.resources.color.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class RankAndGridTest {
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        UserPrefs.getInstance().clear();
        // Empty lists, not null, so a test starts with nothing cached for rank or hot.
        ContentCache.setRank(new java.util.LinkedList<>());
        ContentCache.setHot(new java.util.LinkedList<>());
        // Favourites stored on the device are cleared; the favourites test saves its own.
        FavoriteProgramme.Companion.saveStored(RuntimeEnvironment.getApplication(), new ArrayList<>());
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private static <T extends Activity> T open(Class<T> type, String key, java.io.Serializable content) throws InterruptedException {
        T activity = AppDriver.start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, content));
        settle();
        return activity;
    }

    private static void press(Activity activity, int key) {
        // Sends a full press, down then up, through the activity's dispatch, as a remote would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void rankAndHotShowTheirListsAndAClickPlaysTheEpisode() throws Exception {
        // Leaving touch mode lets views take D-pad focus, which the CENTER presses and the focus
        // move below depend on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        RankActivity rank = open(RankActivity.class, RankFragment.Companion.getContentTypeKey(), RankType.RANK);
        assertEquals("The Harbour Lights", ((TextView) rank.findViewById(R.id.vTitle)).getText().toString());
        assertEquals(View.VISIBLE, rank.findViewById(R.id.more_detail).getVisibility());
        // CENTER on the entry focused at open starts the player with episode 10003.
        press(rank, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(10003, shadowOf(rank).getNextStartedActivity().getIntExtra(PlayerNativeActivity.EXTRA_ID, 0));
        // Focus that moves up to More detail stays there, and CENTER on it opens the programme.
        View moreDetail = rank.findViewById(R.id.more_detail);
        // FOCUS_UP moves focus as an up press would; settling then shows that focus stays on More
        // detail.
        moreDetail.requestFocus(View.FOCUS_UP);
        settle();
        assertTrue(moreDetail.isFocused());
        press(rank, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1000, shadowOf(rank).getNextStartedActivity().getIntExtra(ProgrammeFragment.Companion.getIdKey(), 0));

        // The hot list reuses RankActivity with RankType.HOT, and its header is the shortcut_hot
        // string.
        RankActivity hot = open(RankActivity.class, RankFragment.Companion.getContentTypeKey(), RankType.HOT);
        assertEquals(hot.getString(R.string.shortcut_hot), ((TextView) hot.findViewById(R.id.vRankTitle)).getText().toString());
        assertEquals(View.VISIBLE, hot.findViewById(R.id.more_detail).getVisibility());
        press(hot, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PlayerNativeActivity.class.getName(), shadowOf(hot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankAnswersAfterLeavingOrEmptyAreAskedOnce() throws Exception {
        // The rank answer is held 500 ms while the activity is created and destroyed, so it
        // arrives after the destroy; the 700 ms sleep lets it land.
        driver.server.delay("rank", 500);
        Robolectric.buildActivity(RankActivity.class, new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra(RankFragment.Companion.getContentTypeKey(), RankType.RANK)).setup().pause().stop().destroy();
        Thread.sleep(700);
        settle();

        // The delay is then lifted, and rank answers with an empty list.
        driver.server.delay("rank", 0);
        driver.server.answer("rank", 200, "[]");
        int asked = driver.server.requests("rank");
        open(RankActivity.class, RankFragment.Companion.getContentTypeKey(), RankType.RANK);
        AppDriver.start(ScreenProtectorActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScreenProtectorActivity.class));
        settle();
        // Exactly two more requests: the rank screen and the screen saver each ask once, with no
        // retries after the empty answer.
        assertEquals(asked + 2, driver.server.requests("rank"));
    }

    private static VerticalGridView grid(Activity activity) {
        return activity.findViewById(R.id.browse_grid);
    }

    @Test
    public void keepWatchingShowsWhatWasPlayedAndALongPressDeletesIt() throws Exception {
        // Logged out, history shows the message group and an action instead of a list.
        VerticalGridActivity loggedOut = open(VerticalGridActivity.class, ContentListFragment.Companion.getContentTypeKey(), MenuItem2.MenuType.HISTORY);
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.message_group).getVisibility());
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.action).getVisibility());

        AppDriver.login();
        // Opening the player on episode 10001 while logged in leaves history holding one entry.
        open(PlayerNativeActivity.class, PlayerNativeActivity.EXTRA_ID, 10001);
        VerticalGridActivity history = open(VerticalGridActivity.class, ContentListFragment.Companion.getContentTypeKey(), MenuItem2.MenuType.HISTORY);
        assertEquals(1, grid(history).getAdapter().getItemCount());
        press(history, KeyEvent.KEYCODE_DPAD_CENTER);
        // The player is started with the intent history sent, and its current video id shows that
        // the episode was loaded.
        PlayerNativeActivity player = AppDriver.start(PlayerNativeActivity.class, shadowOf(history).getNextStartedActivity());
        settle();
        assertEquals("bc10001", ((BaseVideoView) player.findViewById(R.id.brightcove_video_view)).getCurrentVideo().getId());

        // A long press opens a confirmation dialog tagged customDialog; its positive button
        // deletes the entry.
        grid(history).getChildAt(0).performLongClick();
        settle();
        DialogFragment confirm = (DialogFragment) history.getSupportFragmentManager().findFragmentByTag("customDialog");
        confirm.requireView().findViewById(ViewIds.vPositiveButton).performClick();
        settle();
        assertEquals(0, grid(history).getAdapter().getItemCount());
        // A freshly opened history screen is empty too, so the delete holds beyond the adapter of
        // this screen.
        assertEquals(0, grid(open(VerticalGridActivity.class, ContentListFragment.Companion.getContentTypeKey(), MenuItem2.MenuType.HISTORY)).getAdapter().getItemCount());

        // Leaving before the delete's answer arrives ends quietly.
        open(PlayerNativeActivity.class, PlayerNativeActivity.EXTRA_ID, 10001);
        // This history screen is built with a controller so the test can destroy it by hand.
        ActivityController<VerticalGridActivity> left = Robolectric.buildActivity(VerticalGridActivity.class, new Intent(RuntimeEnvironment.getApplication(), VerticalGridActivity.class)
                .putExtra(ContentListFragment.Companion.getContentTypeKey(), MenuItem2.MenuType.HISTORY)).setup();
        settle();
        grid(left.get()).getChildAt(0).performLongClick();
        settle();
        // The delay is set only after the dialog appears, so only the delete request is held.
        driver.server.delay("watchhistory/" + 10001, 500);
        ((DialogFragment) left.get().getSupportFragmentManager().findFragmentByTag("customDialog")).requireView().findViewById(ViewIds.vPositiveButton).performClick();
        // Destroyed right after confirming, while the delete's answer is held; the 700 ms sleep
        // lets that answer land afterwards.
        left.pause().stop().destroy();
        Thread.sleep(700);
        settle();
        assertTrue(left.get().isDestroyed());
    }

    @Test
    public void loggedOutFavouritesComeFromTheDeviceAndAClickOpensTheProgramme() throws Exception {
        // A favourite stored on the device, with no login, is what the logged-out grid shows.
        FavoriteProgramme.Companion.saveStored(RuntimeEnvironment.getApplication(),
                new ArrayList<>(List.of(new FavoriteProgramme(1001, ProgrammeFragment.getProgrammeType(), "Night Market", null))));
        VerticalGridActivity favourites = open(VerticalGridActivity.class, ContentListFragment.Companion.getContentTypeKey(), MenuItem2.MenuType.FAVORITE);
        assertEquals(1, grid(favourites).getAdapter().getItemCount());
        press(favourites, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent page = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ProgrammeActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void theScreenSaverStartsAfterFourIdleMinutesAKeyPutsItOffAndBackClosesIt() throws Exception {
        RankActivity rank = open(RankActivity.class, RankFragment.Companion.getContentTypeKey(), RankType.RANK);
        // 200 s idle, then a key, then another 200 s: the key restarts the count, so there is no
        // saver at 400 s in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        press(rank, KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertNull(shadowOf(rank).getNextStartedActivity());
        // 45 more seconds makes 245 s since the key, past four minutes, and the saver starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        Intent saver = shadowOf(rank).getNextStartedActivity();
        assertEquals(ScreenProtectorActivity.class.getName(), saver.getComponent().getClassName());

        ScreenProtectorActivity protector = AppDriver.start(ScreenProtectorActivity.class, saver);
        settle();
        // BACK finishes the saver.
        protector.onBackPressed();
        assertTrue(protector.isFinishing());
    }
}
