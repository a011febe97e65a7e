package com.mivenix.NewVidol.View.Programme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belrenor.vdapi.model.EpgItem;
import com.mivenix.AppDriver;
import com.mivenix.player.PlayerNativeActivity;
import com.mivenix.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.device.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeFragmentTest {
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        UserPrefs.getInstance().clear();
        FavoriteProgramme.Companion.saveStored(RuntimeEnvironment.getApplication(), new ArrayList<>());
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static ProgrammeActivity open(int id, String type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgrammeActivity.class)
                .putExtra(ProgrammeFragment.getIdKey(), id).putExtra(ProgrammeFragment.getTitleKey(), type);
        ProgrammeActivity page = AppDriver.start(ProgrammeActivity.class, intent);
        settle();
        return page;
    }

    private static List<Button> shown(View page, int group) {
        LinearLayout row = page.findViewById(group);
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) if (row.getChildAt(i).getVisibility() == View.VISIBLE) buttons.add((Button) row.getChildAt(i));
        return buttons;
    }

    @Test
    public void aProgrammePageShowsItsEpisodesAndAnEpisodeStartsThePlayer() throws Exception {
        ProgrammeActivity page = open(1000, ProgrammeFragment.getProgrammeType());
        View root = page.findViewById(R.id.vEpisodeController);
        assertEquals("The Harbour Lights", ((TextView) page.findViewById(R.id.vTitle)).getText().toString());
        assertEquals(List.of("3-1"), texts(shown(root, R.id.vEpisodesGroupPickerGroup)));
        List<Button> episodes = shown(root, R.id.vEpisodePickerGroup);
        assertEquals(3, episodes.size());

        episodes.get(0).requestFocus();
        episodes.get(0).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerNativeActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(List.of(10001, 10002, 10003).contains(player.getIntExtra(PlayerNativeActivity.EXTRA_ID, 0)));
    }

    private static List<String> texts(List<Button> buttons) {
        List<String> texts = new ArrayList<>();
        for (Button button : buttons) texts.add(button.getText().toString());
        return texts;
    }

    @Test
    public void anEventPageShowsItsEpisodes() throws Exception {
        ProgrammeActivity page = open(2001, ProgrammeFragment.getEventType());
        assertEquals("Lantern Festival Live", ((TextView) page.findViewById(R.id.vTitle)).getText().toString());
        assertEquals(1, shown(page.findViewById(R.id.vEpisodeController), R.id.vEpisodePickerGroup).size());
    }

    @Test
    public void loggedOutTheFavouriteIsKeptOnTheDevice() throws Exception {
        ProgrammeActivity page = open(1001, ProgrammeFragment.getProgrammeType());
        Button favourite = page.findViewById(R.id.vFavorite);
        favourite.performClick();
        assertEquals(1001, FavoriteProgramme.Companion.loadStored(page).get(0).getId());
        assertEquals(page.getString(R.string.remove_favorite), favourite.getText().toString());
        favourite.performClick();
        assertTrue(FavoriteProgramme.Companion.loadStored(page).isEmpty());
    }

    @Test
    public void loggedInTheFavouriteIsTheServers() throws Exception {
        AppDriver.login();

        ProgrammeActivity page = open(1002, ProgrammeFragment.getProgrammeType());
        Button favourite = page.findViewById(R.id.vFavorite);
        favourite.performClick();
        settle();
        assertEquals(page.getString(R.string.remove_favorite), favourite.getText().toString());
        assertEquals(page.getString(R.string.remove_favorite), ((Button) open(1002, ProgrammeFragment.getProgrammeType()).findViewById(R.id.vFavorite)).getText().toString());
        favourite.performClick();
        settle();
        assertEquals(page.getString(R.string.add_favorite), favourite.getText().toString());
        assertTrue(FavoriteProgramme.Companion.loadStored(page).isEmpty());
    }

    @Test
    public void episodesGroupByTenAndARebuildReplacesTheGroups() {
        EpisodeController controller = new EpisodeController(Robolectric.buildActivity(ProgrammeActivity.class).get(), null);
        List<EpgItem> list = new ArrayList<>();
        for (int n = 1; n <= 23; n++) {
            EpgItem episode = new EpgItem();
            episode.setId(100 + n);
            episode.setEpisode_number(n);
            list.add(episode);
        }
        LinkedHashMap<String, List<EpgItem>> groups = new LinkedHashMap<>();
        groups.put("normal_episodes", list);
        controller.buildGroups(groups);
        controller.buildGroups(groups);
        assertEquals(1, list.get(0).getEpisode_number());
        assertEquals(List.of("23-14", "13-4", "3-1"), texts(shown(controller, R.id.vEpisodesGroupPickerGroup)));
        assertFalse(shown(controller, R.id.vEpisodePickerGroup).isEmpty());

        // LEFT on the first group's first episode wraps to the last episode of the partial last group.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(controller);
        controller.bindFocusListeners();
        controller.selectGroup("23-14", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Button first = shown(controller, R.id.vEpisodePickerGroup).get(0);
        first.requestFocus();
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        List<Button> last = shown(controller, R.id.vEpisodePickerGroup);
        assertEquals(3, last.size());
        assertTrue(last.get(2).isFocused());
    }
}
