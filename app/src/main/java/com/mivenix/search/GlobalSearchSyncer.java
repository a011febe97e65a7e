/*
 * Downloads the list of global search suggestions from the API, stores it as the app's local
 * suggestion table, then reports the outcome through SyncListener. fetchGlobalSearch starts the
 * asynchronous request. The Retrofit callback turns each GlobalSearchItem into a ContentValues row
 * keyed by suggestion column names. It then deletes the existing rows and bulk-inserts the new
 * batch through the content resolver under GlobalSearchContract.CONTENT_URI. A set listener is
 * called once per request, from onResponse or from onFailure.
 */
package com.mivenix.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivenix.api_search.GlobalSearchContract;
import com.mivenix.api_search.SearchDbHelper;
import com.mivenix.tv.R;
import com.belrenor.vdapi.model.GlobalSearchItem;
import com.belrenor.vdapi.retrofit.manager.ApiController;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GlobalSearchSyncer {
    private final String tag = GlobalSearchSyncer.class.getSimpleName();

    /**
     * Kept for the syncer's lifetime; the callback uses it for string resources, the database
     * helper and the content resolver.
     */
    private Context context;
    /**
     * May be null; each notification checks it first.
     */
    private SyncListener listener;

    // API
    private ApiController apiController = ApiController.Companion.getInstance();

    /**
     * Receives true only when the HTTP response was successful, and false on an unsuccessful code
     * or a transport failure.
     */
    public interface SyncListener {
        void onComplete(boolean success);
    }

    public GlobalSearchSyncer(Context context, SyncListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchGlobalSearch() {
        apiController.getSearchData(context, (Objects) null, (Callback) new Callback<List<GlobalSearchItem>>() {
            @Override
            public void onResponse(Call<List<GlobalSearchItem>> call, Response<List<GlobalSearchItem>> response) {
                // An empty body leaves the stored suggestions as they are.
                if (response.isSuccessful() && response.body() != null) {
                    List<GlobalSearchItem> searchItemList = response.body();

                    // Save these results in content resolver (database) for later usage
                    List<ContentValues> values = new ArrayList<ContentValues>();

                    // One row per item, in the API's order; an empty list produces no rows, so the
                    // delete below leaves the table empty.
                    for (GlobalSearchItem item : searchItemList) {
                        String category = item.getCategory();
                        String description = item.getSuggest_text_1();
                        String secondaryText = item.getSuggest_text_2();
                        String imageUrl = item.getSuggest_result_card_image();
                        boolean isLive = item.getIsLive();
                        int episodeId = item.getEpisode_id();
                        int channelId = item.getChannel_id();
                        int programmeId = item.getProgramme_id();
                        String item_type = item.getItem_type();
                        // A null item type is stored as an empty string so the column always holds
                        // text; SearchResultActivity then routes such rows as non-event items.
                        if (item_type == null) {
                            item_type = "";
                        }
                        boolean the_end = item.getThe_end();
                        String productionYear = item.getSuggest_production_year();
                        // A missing production year is stored as "1995".
                        if (productionYear == null) {
                            productionYear = "1995";
                        }

                        ContentValues cv = new ContentValues();
                        cv.put("suggest_text_1", description);
                        cv.put("suggest_result_card_image", imageUrl);
                        // Booleans go into ContentValues as true or false; SearchResultActivity
                        // reads suggest_is_live and the_end back as integers and treats any value
                        // above 0 as true.
                        cv.put("suggest_is_live", isLive);
                        cv.put("channel_id", channelId);
                        cv.put("category", category);
                        cv.put("episode_id", episodeId);
                        cv.put("programme_id", programmeId);
                        cv.put("item_type", item_type);
                        cv.put("the_end", the_end);
                        cv.put("suggest_text_2", secondaryText);
                        // Each suggestion's intent action is the global_search string, which
                        // SearchResultActivity compares against before loading the row.
                        cv.put("suggest_intent_action",
                                context.getString(R.string.global_search));
                        cv.put("suggest_content_type", "video/ts");
                        cv.put("suggest_duration", 0);
                        cv.put("suggest_production_year", productionYear);
                        values.add(cv);
                    }

                    // update database
                    SearchDbHelper searchDbHelper = new SearchDbHelper(context, "vidol_global_search");
                    SQLiteDatabase sqLiteDatabase = searchDbHelper.getWritableDatabase();
                    String tableName = "vidol_global_search";
                    // Clears the whole table before inserting, so the stored suggestions match the
                    // latest successful response instead of piling up across syncs.
                    sqLiteDatabase.delete(tableName, null, null);

                    ContentValues[] cvArray = values.toArray(new ContentValues[values.size()]);
                    context.getContentResolver().bulkInsert(GlobalSearchContract.CONTENT_URI, cvArray);
                }

                if (listener != null) {
                    // Reports only the HTTP status, so a successful response with a null body
                    // still reports true while the table stays untouched.
                    listener.onComplete(response.isSuccessful());
                }
            }

            @Override
            public void onFailure(Call<List<GlobalSearchItem>> call, Throwable t) {
                if (listener != null) {
                    listener.onComplete(false);
                }
            }
        });
    }

}
