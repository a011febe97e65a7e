/*
 * Checks the two search screens against the test server. Typing into the text screen's edit field
 * is enough to start a search, whose results land in one list row of the private rowsAdapter, read
 * by reflection. Clicking the first card found in the view tree opens the programme screen. The
 * leanback search fragment gets a submitted query and must show one result row as well.
 */
package com.mivenix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DividerRow;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;

import com.mivenix.AppDriver;
import com.mivenix.NewVidol.View.Programme.ProgrammeActivity;
import com.mivenix.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SearchTextActivityTest {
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
    public void typedTextSearchesAndTheResultsShowAsOneRow() throws Exception {
        SearchTextActivity search = AppDriver.start(SearchTextActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchTextActivity.class));
        ((EditText) search.findViewById(R.id.id_search_edittext)).setText("harbour");
        AppDriver.settle();
        // rowsAdapter is private, so it is read by reflection; renaming that field breaks this
        // test.
        java.lang.reflect.Field field = SearchTextActivity.class.getDeclaredField("rowsAdapter");
        field.setAccessible(true);
        ObjectAdapter rows = (ObjectAdapter) field.get(search);
        assertEquals(1, rows.size());
        assertTrue(((ListRow) rows.get(0)).getAdapter().size() > 0);

        // The first card in depth-first order is clicked; a null here means no card was laid out.
        firstCard(search.getWindow().getDecorView()).performClick();
        assertEquals(ProgrammeActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // Rows whose first item is not a list row go to the default rows grid.
        ArrayObjectAdapter plain = new ArrayObjectAdapter(new ListRowPresenter());
        plain.add(new DividerRow());
        search.browseFragment.setAdapter(plain);
    }

    /**
     * Searches depth-first in child order and returns the first ImageCardView, or null when the
     * subtree has none.
     */
    private static View firstCard(View view) {
        if (view instanceof ImageCardView) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View card = firstCard(((ViewGroup) view).getChildAt(i));
            if (card != null) return card;
        }
        return null;
    }

    @Test
    public void aLeanbackSearchQueryShowsOneRowOfResults() throws Exception {
        SearchSupportActivity search = AppDriver.start(SearchSupportActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchSupportActivity.class));
        SearchSupportFragment fragment = (SearchSupportFragment) search.getSupportFragmentManager().findFragmentById(R.id.search_support_fragment);
        // Calls the submit handler directly, as the keyboard's search action would.
        fragment.onQueryTextSubmit("harbour");
        AppDriver.settle();
        assertEquals(1, fragment.getResultsAdapter().size());
        assertTrue(((ListRow) fragment.getResultsAdapter().get(0)).getAdapter().size() > 0);
    }
}
