/*
 * Leanback search screen that acts as its own SearchResultProvider. A submitted query, typed or
 * spoken, calls the search API, and the answer is rebuilt into one row of result cards in
 * rowsAdapter, which the base fragment displays. Clicking a card opens the player, the login
 * screen or a programme page, depending on the item's type. Without RECORD_AUDIO, voice input goes
 * to the system recognizer activity, and its result comes back through onActivityResult.
 */
package com.mivenix.search;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SpeechRecognitionCallback;

import com.mivenix.NewVidol.View.Programme.ProgrammeFragment;
import com.mivenix.login.LoginSelectActivity;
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SearchSupportFragment is the main fragment for video search.
 * <p>
 * It extends {@link androidx.leanback.app.SearchSupportFragment} which handles the user interaction with the
 * search ui and provides results back to us.
 */
public class SearchSupportFragment extends androidx.leanback.app.SearchSupportFragment implements
        androidx.leanback.app.SearchSupportFragment.SearchResultProvider {
    /**
     * Request code that onActivityResult matches to pick out the recognizer's result.
     */
    private static final int REQUEST_SPEECH = 16;

    private final String tag = SearchSupportFragment.class.getSimpleName();

    private boolean searchInProgress;
    /**
     * Created in onCreate and never replaced, so getResultsAdapter always returns the instance the
     * base fragment shows.
     */
    private ArrayObjectAdapter rowsAdapter;
    private Context context;
    /**
     * Set by showResults; separates a real result row from the row that carries only the
     * no-results header.
     */
    private boolean resultsFound = false;

    // API
    private Call<SearchResultItem> searchCall = null;
    private ApiController apiController = ApiController.Companion.getInstance();

    /*
        click item listener
     */
    private OnItemViewClickedListener itemClickedListener = new OnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                  Object item,
                                  RowPresenter.ViewHolder rowViewHolder,
                                  Row row) {
            // EPG items play directly when getUn_login() is true or the user has an access token;
            // otherwise the login selection screen opens.
            if (item instanceof SearchEpgItem) {
                SearchEpgItem progItem = ((SearchEpgItem) item);
                int programId = progItem.getId();
                if (progItem.getUn_login() || UserPrefs.getInstance().hasAccessToken()) {
                    DeviceUtils.openPlayer(getActivity(), programId, false, -1, null);
                } else {
                    DeviceUtils.startActivity(getActivity(), LoginSelectActivity.class);
                }
            } else if (item instanceof SearchEventItem) {
                // Events and programmes both open the programme page; the type constant from
                // ProgrammeFragment tells them apart.
                int eventId = ((SearchEventItem) item).getId();
                DeviceUtils.openProgramme(getActivity(), eventId, ProgrammeFragment.getEventType(), null);
            } else if (item instanceof SearchProgItem) {
                int episodeId = ((SearchProgItem) item).getId();
                DeviceUtils.openProgramme(getActivity(), episodeId, ProgrammeFragment.getProgrammeType(), null);
            }
        }
    };

    /**
     * Cancels only the call stored last in searchCall; onDestroy uses it so a pending answer no
     * longer reaches the rows.
     */
    private void cancelSearch() {
        if (searchCall != null) {  // cancel the previous search
            searchCall.cancel();
        }
    }

    /**
     * preview_due and epg_tab_uuid are the same for every search; only the query changes.
     */
    private void performSearch(String queryStr) {
        String preview_due = "0";
        String epg_tab_uuid = "tw";

        final String query = queryStr;
        ApiForSearch.getSearchDataParams params =
                new ApiForSearch.getSearchDataParams(query, preview_due, epg_tab_uuid);
        // Unsuccessful responses and failures are ignored, so the rows keep what the last
        // successful search showed.
        searchCall = apiController.getSearchData(context, params, new Callback<SearchResultItem>() {
            @Override
            public void onResponse(Call<SearchResultItem> call, Response<SearchResultItem> response) {
                if (response.isSuccessful()) {
                    SearchResultItem searchResultItems = response.body();
                    searchInProgress = false;
                    showResults(searchResultItems, query);
                }
            }

            @Override
            public void onFailure(Call<SearchResultItem> call, Throwable t) {
            }
        });
    }

    private boolean hasPermission(final String permission) {
        final Context context = getActivity();
        // Checks whether this app's own package holds the permission; it needs getActivity to be
        // non-null, which holds from onCreate on.
        return PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
                permission, context.getPackageName());
    }


    /*
        Show the search results.
     */
    private void showResults(SearchResultItem searchResults, String query) {
        // A null body or query leaves the rows unchanged.
        if (searchResults == null || query == null) {
            return;
        }

        int titleRes;

        // The header comes from the counts: 2 events and 0 programmes give the search_results
        // title with the query filled in, while 0 and 0 give no_search_results.
        if (searchResults.getEventSize() > 0 || searchResults.getProgrammeSize() > 0) {
            titleRes = R.string.search_results;
            resultsFound = true;
        } else {
            titleRes = R.string.no_search_results;
            resultsFound = false;
        }
        // Cleared each time, so the adapter holds exactly one row: the new header with its cards,
        // or the header alone when nothing was found.
        rowsAdapter.clear();
        HeaderItem header = new HeaderItem(
                getString(titleRes, query));
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new SearchCardPresenter());

        if (resultsFound) {
            List<Integer> hiddenContentIdList = new ArrayList<>();

            if (searchResults.getEventSize() > 0) {
                for (SearchEventItem resultItem : searchResults.getEvent()) {
                    listRowAdapter.add(resultItem);
                }
            }

            if (searchResults.getProgrammeSize() > 0) {
                for (SearchProgItem resultItem : searchResults.getProgramme()) {
                    // In partner-box or smart-TV mode, programmes whose content type is 4 are left
                    // out of the row.
                    if ((DeviceUtils.isPartnerBoxMode() || DeviceUtils.isSmartTvMode()) && resultItem.getContent_type() == 4) {
                        hiddenContentIdList.add(resultItem.getId());
                    } else {
                        listRowAdapter.add(resultItem);
                    }
                }
            }
        }
        rowsAdapter.add(new ListRow(header, listRowAdapter));
    }

    public void focusSearchBar() {
        getView().findViewById(R.id.lb_search_bar).requestFocus();
    }

    public boolean hasSearchResults() {
        // The no-results header row still makes size() 1, so resultsFound decides; size 1 with
        // resultsFound false returns false.
        return rowsAdapter.size() > 0 && resultsFound;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A search starts only on submit, which includes a recognised voice query.
        performSearch(query);
        return true;
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return rowsAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored here.
        if (requestCode == REQUEST_SPEECH) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The recognised phrase is put into the search bar and submitted at once,
                    // which leads to onQueryTextSubmit.
                    setSearchQuery(data, true);
                    break;
                default:
                    // If recognizer is canceled or failed, keep focus on the search orb
                    if (!hasSearchResults()) {
                        getView().findViewById(R.id.lb_search_bar_speech_orb).requestFocus();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the provider is registered, so getResultsAdapter never hands the base
        // fragment a null adapter.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        context = getActivity();
        setSearchResultProvider(this);
        setOnItemViewClickedListener(itemClickedListener);

        // With RECORD_AUDIO granted no callback is set, and the base fragment's own speech
        // handling is used.
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
                @Override
                public void recognizeSpeech() {
                    // Without RECORD_AUDIO, speech input goes through the recognizer activity
                    try {
                        startActivityForResult(getRecognizerIntent(), REQUEST_SPEECH);
                    } catch (ActivityNotFoundException e) {
                        // no speech recognizer available
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending search before teardown.
        cancelSearch();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
