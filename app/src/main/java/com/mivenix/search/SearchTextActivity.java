/*
 * Text-driven search screen. Every change in the search field sends the current text to the search
 * API, and a successful, non-empty answer becomes one row of result cards in the embedded
 * CustomBrowseFragment. onCreate sets the layout and rowsAdapter before setupViews wires the
 * field, keyboard handling and browse fragment. Card clicks are routed as on the voice search
 * screen: to the player, the login screen or a programme page. A progress bar appears when a
 * request starts and is hidden when results are displayed.
 */
package com.mivenix.search;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.mivenix.NewVidol.View.Programme.ProgrammeFragment;
import com.mivenix.login.LoginSelectActivity;
import com.mivenix.sofa.CustomBrowseFragment;
import com.mivenix.tv.R;
import com.belrenor.vdapi.model.SearchEpgItem;
import com.belrenor.vdapi.model.SearchEventItem;
import com.belrenor.vdapi.model.SearchProgItem;
import com.belrenor.vdapi.model.SearchResultItem;
import com.belrenor.vdapi.retrofit.manager.ApiController;
import com.belrenor.vdapi.retrofit.request.ApiForSearch;

import app.device.DeviceUtils;
import app.device.UserPrefs;
import app.presenter.SearchCardPresenter;
import app.ui.animation.ScaleHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchTextActivity extends FragmentActivity {

    // API
    private Call<SearchResultItem> searchCall = null;
    private ApiController apiController = ApiController.Companion.getInstance();

    /**
     * Found in setupViews from the layout; it receives rowsAdapter only when the first non-empty
     * result is shown.
     */
    protected CustomBrowseFragment browseFragment;

    /**
     * Created in onCreate before setupViews; cleared and refilled with a single row for each
     * displayed result.
     */
    private ArrayObjectAdapter rowsAdapter;
    private Context context;
    private EditText searchEditText;
    private LinearLayout searchBarLayout;
    private ProgressBar progressBar;
    /**
     * Pads the search bar layout through applyPaddingAll.
     */
    private ScaleHelper searchBar;

    private OnItemViewClickedListener itemClickedListener = new OnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                  Object item,
                                  RowPresenter.ViewHolder rowViewHolder,
                                  Row row) {
            // EPG items play only when getUn_login() is true or an access token exists, otherwise
            // the login selection screen opens; events and programmes open the programme page with
            // the matching type.
            if (item instanceof SearchEpgItem) {
                SearchEpgItem progItem = ((SearchEpgItem) item);
                int programId = progItem.getId();
                if (progItem.getUn_login() || UserPrefs.getInstance().hasAccessToken()) {
                    DeviceUtils.openPlayer(SearchTextActivity.this, programId, false, -1, null);
                } else {
                    DeviceUtils.startActivity(SearchTextActivity.this, LoginSelectActivity.class);
                }
            } else if (item instanceof SearchEventItem) {
                int eventId = ((SearchEventItem) item).getId();
                DeviceUtils.openProgramme(SearchTextActivity.this, eventId, ProgrammeFragment.getEventType(), null);
            } else if (item instanceof SearchProgItem) {
                int episodeId = ((SearchProgItem) item).getId();
                DeviceUtils.openProgramme(SearchTextActivity.this, episodeId, ProgrammeFragment.getProgrammeType(), null);
            }
        }
    };

    /**
     * Called by performSearch before each new request and by onDestroy.
     */
    private void cancelSearch() {
        if (searchCall != null) {  // cancel the previous search
            searchCall.cancel();
        }
    }

    private void readScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int width = screenSize.x;
    }

    private void computeColumnWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        int numColumns = 10;
        int width = (screenSize.x - 30) / numColumns;
    }


    private void performSearch(String queryStr) {
        // Null text is ignored; an empty string is still sent as a query.
        if (queryStr == null) {
            return;
        }

        // Shown as soon as a request is about to start.
        progressBar.setVisibility(View.VISIBLE);

        String epg_tab_uuid = "tw";

        final String query = queryStr;
        String preview_due = "0";

        ApiForSearch.getSearchDataParams params =
                new ApiForSearch.getSearchDataParams(query, preview_due, epg_tab_uuid);
        // Only the latest call is kept in searchCall, which onDestroy cancels; a new search
        // cancels the one before it, so an older answer never replaces a newer one.
        cancelSearch();
        searchCall = apiController.getSearchData(context, params, new Callback<SearchResultItem>() {
            @Override
            public void onResponse(Call<SearchResultItem> call, Response<SearchResultItem> response) {
                if (response.isSuccessful()) {
                    SearchResultItem searchResultItems = response.body();
                    showSearchResults(searchResultItems, query);
                } else {
                    // An unsuccessful HTTP response shows a long toast with the error body.
                    Toast.makeText(context, "response is not successful :" + response.errorBody().toString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<SearchResultItem> call, Throwable t) {
                // A call stopped by cancelSearch ends up here; it is skipped so that replacing a
                // search or leaving the screen shows no error toast.
                if (call.isCanceled()) return;
                Toast.makeText(context, "response is onFailure : " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Hides the soft keyboard only when some view has focus, using that view's window token.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initViews() {
        // The helper pads the search bar layout by 8 on every side.
        searchBar = new ScaleHelper(this);

        searchBarLayout = (LinearLayout) findViewById(R.id.id_search_bar);
        searchBar.applyPaddingAll(searchBarLayout, 8);
        progressBar = (ProgressBar) findViewById(R.id.listProgressBar);
    }

    /*
        Show the search results.
     */
    private void showSearchResults(SearchResultItem searchResults, String query) {
        if (searchResults == null || query == null) {
            return;
        }

        // An answer with no events and no programmes returns before the clear, so the previous
        // results stay on screen.
        if (searchResults.getEventSize() <= 0 && searchResults.getProgrammeSize() <= 0) {
            return;
        }

        // Cleared so the adapter holds one row, headed by the search_results title with the query
        // filled in.
        rowsAdapter.clear();
        HeaderItem header = new HeaderItem(
                getString(R.string.search_results, query));
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new SearchCardPresenter());
        List<Integer> hiddenContentIdList = new ArrayList<>();

        if (searchResults.getEventSize() > 0) {
            for (SearchEventItem resultItem : searchResults.getEvent()) {
                listRowAdapter.add(resultItem);
            }
        }

        if (searchResults.getProgrammeSize() > 0) {
            for (SearchProgItem resultItem : searchResults.getProgramme()) {
                // In partner-box or smart-TV mode, programmes with content type 4 are not added to
                // the row.
                if ((DeviceUtils.isPartnerBoxMode() || DeviceUtils.isSmartTvMode()) && resultItem.getContent_type() == 4) {
                    hiddenContentIdList.add(resultItem.getId());
                } else {
                    listRowAdapter.add(resultItem);
                }
            }
        }

        // The adapter is set again on every result, so the browse fragment always shows
        // rowsAdapter once results exist.
        rowsAdapter.add(new ListRow(header, listRowAdapter));
        // show search results
        browseFragment.setAdapter(rowsAdapter);

        // hide progress bar
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showKeyboardFor(final EditText editText) {
        final InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focus and keyboard request is posted on the field's queue with a 100 ms delay, so it
        // runs after the current setup or key handling has returned.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

    private void setupViews() {
        initViews();
        onSetupHook();
        readScreenWidth();
        // The field must be found before the watcher and editor listener below are attached to it.
        searchEditText = findViewById(R.id.id_search_edittext);
        showKeyboardFor(searchEditText);
        searchEditText.addTextChangedListener(new SearchTextWatcher(context, searchEditText));
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done or Search on the keyboard only hides it, because the search already ran as
                // the text changed; returning false lets the default action handling continue.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                }
                return handled;
            }
        });

        browseFragment = (CustomBrowseFragment) getSupportFragmentManager().findFragmentById(
                R.id.search_browse_fragment);

        browseFragment.setHeadersState(3);
        browseFragment.setBadgeDrawable(null);
        browseFragment.showTitle(false);

        // set item listener
        browseFragment.setExternalItemViewListener(itemClickedListener);

        computeColumnWidth();
    }

    private void onSetupHook() {
    }
    /**
     * Calls performSearch with the field's full text after each edit, so typing "abc" sends "a",
     * "ab" and "abc" in turn.
     */
    public class SearchTextWatcher implements TextWatcher {
        EditText editText;
        public SearchTextWatcher(Context context, EditText editText) {
            this.editText = editText;
        }
        @Override
        public void afterTextChanged(Editable s) {
            performSearch(editText.getText().toString());
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_text_search);
        // Context and rowsAdapter must be set before setupViews, whose listeners and searches use
        // them.
        context = this;
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        setupViews();

    }

    @Override
    public void onDestroy() {
        // Cancels a pending search; its callback then ends in onFailure, which skips the cancelled
        // call.
        cancelSearch();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad up refocuses the field and reopens the keyboard, and the key still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            showKeyboardFor(searchEditText);
        }
        return super.onKeyDown(keyCode, event);
    }
}
