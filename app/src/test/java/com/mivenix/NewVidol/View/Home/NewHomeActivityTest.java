/*
 * Drives the home screen against the stub server. Setup turns the parents' lock off, lets the
 * splash pick the next screen, starts the home activity with that intent and settles. Helpers read
 * the current page fragment with its leanback rows, headers and card image URLs. They click a card
 * through the fragment's listener and pick a menu entry by building the dialog item the menu
 * passes to the activity. The tests cover home rows and shortcuts, category rows and card clicks,
 * the parents' lock filter and movie rows, and the menu's back, right and leave handling.
 */
package com.mivenix.NewVidol.View.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ObjectAdapter;

import com.fentalor.customlistrowwidget.androidx.View.CustomView.BuilderListRow;
import com.fentalor.customlistrowwidget.androidx.View.Menu.CustomMenu;
import com.mivenix.AppDriver;
import com.mivenix.NewVidol.View.Programme.ProgrammeActivity;
import com.mivenix.NewVidol.View.Programme.ProgrammeFragment;
import com.mivenix.main.SplashActivity;
import com.mivenix.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.config.DialogItem;
import app.device.UserPrefs;
import app.menu.model.MenuItem2;
import app.slideshow.config.view.ItemViewConfig;

@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {
    private AppDriver driver;
    private NewHomeActivity home;

    @Before
    public void startHome() throws Exception {
        driver = new AppDriver();
        // The lock filters cards, so tests start with it off; one test turns it on later.
        UserPrefs.getInstance().setParentLock(false);
        // The splash's next intent is passed on unchanged, so the home activity gets whatever
        // extras the splash put in it.
        Intent next = AppDriver.nextStarted(AppDriver.start(SplashActivity.class, AppDriver.launcher()), 20);
        home = AppDriver.start(NewHomeActivity.class, next);
        settle();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /**
     * Local variant of the driver's settle: 40 rounds of 250 ms give ten seconds of app time and
     * about 0.8 s of real time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private Fragment page() {
        // The page is whatever fragment sits in vFragmentLayout; picking a menu entry replaces it.
        return home.getSupportFragmentManager().findFragmentById(R.id.vFragmentLayout);
    }

    private static List<BuilderListRow> rows(Fragment page) {
        // The home page passes this cast too, since the home test reads its rows here; any page
        // that is not a CategoryFragment throws ClassCastException.
        ObjectAdapter adapter = ((CategoryFragment) page).getAdapter();
        List<BuilderListRow> rows = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) rows.add((BuilderListRow) adapter.get(i));
        return rows;
    }

    private static List<String> headers(Fragment page) {
        List<String> names = new ArrayList<>();
        for (BuilderListRow row : rows(page)) names.add(row.getHeaderItem().getName());
        return names;
    }

    private static List<String> cardTitles(BuilderListRow row) {
        List<String> titles = new ArrayList<>();
        // Collects each card's image URL, which is what the title assertions compare against.
        for (int i = 0; i < row.getAdapter().size(); i++) titles.add(((ItemViewConfig) row.getAdapter().get(i)).getImageUrl());
        return titles;
    }

    private void click(Fragment page, BuilderListRow row, int card) {
        ((CategoryFragment) page).getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(card), null, row);
    }

    private void pickMenu(int id, String title, String template) throws InterruptedException {
        // The menu entry is encoded in a dialog item: the id as message resource, the title, and
        // the page template as negative text. The new page is then given time to load.
        home.onMenuItemClick(DialogItem.DialogItemBuilder.INSTANCE.create().withMessageResource(id).withTitle(title).withNegativeText(template).build());
        settle();
    }

    @Test
    public void homeShowsTheMenuAndTheHomeRowsThenTheShortcuts() {
        assertTrue(page() instanceof HomeFragment);
        // The fourth row, with an empty header, holds the shortcuts used below.
        assertEquals(List.of("Popular", "New episodes", "Events", ""), headers(page()));
        assertEquals(List.of("The Harbour Lights", "Night Market", "Mountain Rescue", "Late Train"), cardTitles(rows(page()).get(0)));
        CustomMenu menu = home.findViewById(R.id.vCustomMenu);
        assertTrue(menu.getChildCount() > 0);
    }

    @Test
    public void aShortcutOpensItsScreenWithItsContentType() {
        BuilderListRow shortcuts = rows(page()).get(3);
        // Card 1 of the shortcuts row opens the grid screen with FAVORITE as its content type.
        click(page(), shortcuts, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VerticalGridActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MenuItem2.MenuType.FAVORITE, next.getSerializableExtra("contentType"));
    }

    @Test
    public void aCategoryBuildsItsRowsInOrderAndACardOpensTheProgramme() throws Exception {
        // Menu id 20 with the drama template replaces the home page with a plain category page.
        pickMenu(20, "Drama", "programmes_drama");
        assertTrue(page() instanceof CategoryFragment);
        assertFalse(page() instanceof HomeFragment);
        assertEquals(List.of("Family drama", "Action drama"), headers(page()));

        // Card 0 of the second row leads to programme 1002.
        click(page(), rows(page()).get(1), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProgrammeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1002, next.getIntExtra(ProgrammeFragment.getIdKey(), 0));
    }

    @Test
    public void theParentsLockLeavesOut18PlusCardsAndTheMovieTemplateSplitsItsRow() throws Exception {
        UserPrefs.getInstance().setParentLock(true);
        pickMenu(20, "Drama", "programmes_drama");
        // With the lock on, only one card is left in the second drama row.
        assertEquals(List.of("Mountain Rescue"), cardTitles(rows(page()).get(1)));

        pickMenu(21, "Movies", "movies");
        List<BuilderListRow> movieRows = rows(page());
        // The movie template splits one sub-menu into two rows, both carrying sub-menu id 301.
        assertEquals(2, movieRows.size());
        assertEquals(301, movieRows.get(0).getSubMenuId());
        assertEquals(301, movieRows.get(1).getSubMenuId());
    }

    @Test
    public void backAndRightCloseTheMenuAndLeaveFinishes() throws Exception {
        CustomMenu menu = home.findViewById(R.id.vCustomMenu);
        // The menu's starting state is read rather than assumed, because BACK must toggle it
        // either way.
        boolean shown = menu.isMenuShown();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(!shown, menu.isMenuShown());
        // Opens the menu if BACK closed it, so RIGHT has something to close.
        if (!menu.isMenuShown()) menu.toggleMenu();
        home.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertFalse(menu.isMenuShown());

        pickMenu(999, "Leave", null);
        // Runs the leave dialog's pending transaction now so the fragment can be found by its tag.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("LeaveDialog");
        settle();
        // The dialog's leave button finishes the home activity.
        dialog.requireView().findViewById(R.id.vLeave).performClick();
        assertTrue(home.isFinishing());
    }
}
