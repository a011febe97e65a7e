/*
 * Serves the app's global search table and answers system search suggestion queries from it. A
 * suggestion query first fetches fresh results for the typed text from the API and clears the
 * table. It then writes the results to GlobalSearchContract.CONTENT_URI through the content
 * resolver. Rows reaching insert here are merged when their two text columns already exist, by
 * appending the category. The query then reads the table through a builder that maps column names,
 * and the cursor is tied to the request URI for change notifications. context and contentResolver
 * are set in onCreate and used by every database path.
 */
package com.mivenix.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.mivenix.api_search.GlobalSearchContract;
import com.mivenix.api_search.SearchDbHelper;
import com.mivenix.tv.R;
import com.belrenor.vdapi.model.GlobalSearchItem;
import com.belrenor.vdapi.retrofit.manager.ApiController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Provides search result suggestion to the search app. Custom {@link ContentProvider}.
 */
public class SearchProvider extends ContentProvider {
    /**
     * The columns we'll include in our search suggestions API.
     */
    private String[] projection;


    /**
     * The columns we'll include in our global search suggestions API.
     */
    private HashMap<String, String> projectionMap;

    /**
     * Other URIs make getType, insert and query throw UnsupportedOperationException; delete and
     * update ignore the URI.
     */
    private final UriMatcher uriMatcher;
    private String currentDbName;
    private SearchDbHelper dbHelper;

    private Context context;
    private ContentResolver contentResolver;

    public SearchProvider() {
        uriMatcher = buildUriMatcher();
        ApiController.Companion.getInstance();
        projection = new String[]{
                "_id",
                "suggest_text_1",
                "suggest_content_type",
                "suggest_production_year",
                "suggest_duration",
                "suggest_text_2",
                "suggest_result_card_image",
                "suggest_is_live",
                "category",
                "channel_id",
                "episode_id",
                "programme_id",
                "item_type",
                "the_end",
                "suggest_intent_action",
                "suggest_intent_data_id"
        };

        projectionMap = buildProjectionMap();
    }

    /**
     * Maps each requested column to its SQL expression. All columns map to themselves except
     * suggest_intent_data_id, which is the row's _id under that alias, so the search app gets the
     * row id as the intent data id.
     */
    private HashMap<String, String> buildProjectionMap() {
        HashMap<String, String> projMap = new HashMap<>();

        projMap.put("_id", "_id");
        projMap.put("suggest_text_1", "suggest_text_1");
        projMap.put("suggest_content_type", "suggest_content_type");
        projMap.put("suggest_production_year", "suggest_production_year");
        projMap.put("suggest_duration", "suggest_duration");
        projMap.put("suggest_text_2", "suggest_text_2");
        projMap.put("suggest_result_card_image", "suggest_result_card_image");
        projMap.put("suggest_is_live", "suggest_is_live");
        projMap.put("category", "category");
        projMap.put("channel_id", "channel_id");
        projMap.put("episode_id", "episode_id");
        projMap.put("programme_id", "programme_id");
        projMap.put("item_type", "item_type");
        projMap.put("the_end", "the_end");
        projMap.put(SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
        projMap.put("suggest_intent_data_id", "_id" + " AS suggest_intent_data_id");
        return projMap;
    }

    private UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = GlobalSearchContract.AUTHORITY;

        // 273: global search table content
        matcher.addURI(authority, "vidol_global_search", 273);
        matcher.addURI(authority, "vidol_global_search/*", 273);

        // 546: search suggestions
        matcher.addURI(authority, "search/search_suggest_query", 546);
        matcher.addURI(authority, "search/search_suggest_query/*", 546);
        return matcher;
    }

    /**
     * Keeps one helper and replaces it only when a different database name is asked for; the null
     * check comes first, so currentDbName is not read before it is set.
     */
    private SearchDbHelper getDbHelper(String dbName) {
        if (dbHelper == null || !currentDbName.equals(dbName)) {
            dbHelper = new SearchDbHelper(context, dbName);
            currentDbName = dbName;
        }
        return dbHelper;
    }

    /**
     * Runs on the thread that called query and waits for the Response the API call returns. The
     * filter "prime provider" is skipped. A null, unsuccessful or bodiless response, or any
     * exception, returns without touching the table, so the earlier rows stay in place.
     */
    private void syncGlobalSearch(String filter) {

        try {
            if (filter.equals("prime provider")) {
                return;
            }
            Response<List<GlobalSearchItem>> response = new ApiController().getGlobalSearchData(context, filter);
            if (response == null) return;
            else if (!response.isSuccessful()) return;
            else if (response.body() == null) return;
            storeGlobalSearchItems(response.body());
        } catch (Exception e) {
        }
    }

    private SQLiteQueryBuilder buildQueryBuilder(String dbName) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(dbName);
        queryBuilder.setProjectionMap(projectionMap);
        return queryBuilder;
    }

    /**
     * The query has no selection, so every row of the table is returned, using the fixed column
     * list rather than the caller's projection.
     */
    private Cursor queryGlobalSearch(String originalFilter) {

        String filter = originalFilter.toLowerCase();
        SQLiteQueryBuilder queryBuilder = buildQueryBuilder("vidol_global_search");
        // Perform the query on the database and return the cursor.
        return queryBuilder.query(getDbHelper("vidol_global_search").getReadableDatabase(),
                projection, null, null, null, null, null, null);

    }


    /**
     * Turns each API item into column values with defaults: a null item type becomes an empty
     * string and a missing production year becomes "1995", while duration is always 0 and the
     * content type is fixed.
     */
    private void storeGlobalSearchItems(List<GlobalSearchItem> items) {

        List<ContentValues> contentValuesList = new ArrayList<>();

        for (GlobalSearchItem item : items) {
            String category = item.getCategory();
            String suggest_text_1 = item.getSuggest_text_1();
            String suggest_text_2 = item.getSuggest_text_2();
            String suggest_result_card_image = item.getSuggest_result_card_image();
            boolean is_live = item.getIsLive();
            int episode_id = item.getEpisode_id();
            int channel_id = item.getChannel_id();
            int programme_id = item.getProgramme_id();
            String item_type = item.getItem_type();
            if (item_type == null) item_type = "";
            boolean the_end = item.getThe_end();
            String production_year = item.getSuggest_production_year();
            if (production_year == null) production_year = "1995";


            ContentValues cv = new ContentValues();

            // store the column values
            cv.put("suggest_text_1", suggest_text_1);
            cv.put("suggest_result_card_image", suggest_result_card_image);
            cv.put("suggest_is_live", is_live);
            cv.put("channel_id", channel_id);
            cv.put("category", category);
            cv.put("episode_id", episode_id);
            cv.put("programme_id", programme_id);
            cv.put("item_type", item_type);
            cv.put("the_end", the_end);
            cv.put("suggest_text_2", suggest_text_2);
            cv.put(SearchManager.SUGGEST_COLUMN_INTENT_ACTION, context.getString(R.string.global_search));
            cv.put("suggest_content_type", "video/ts");
            cv.put("suggest_duration", 0);
            cv.put("suggest_production_year", production_year);

            contentValuesList.add(cv);
        }

        // all earlier search data is deleted.
        SearchDbHelper dbHelper = new SearchDbHelper(context, "vidol_global_search");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("vidol_global_search", null, null);

        // With an empty result the table is left empty; the rows go through the resolver rather
        // than straight into the database, so a provider receiving them applies its own per-row
        // insert rules.
        ContentValues[] valuesArray = new ContentValues[contentValuesList.size()];
        valuesArray = contentValuesList.toArray(valuesArray);
        context.getContentResolver().bulkInsert(GlobalSearchContract.CONTENT_URI, valuesArray);

    }

    /**
     * Defers to ContentProvider's default, which calls insert for each value in turn and returns
     * the number of values.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return super.bulkInsert(uri, values);
    }


    /**
     * Table URIs report the contract's content type, and suggestion URIs report the search
     * manager's suggestion MIME type.
     */
    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case 273:
                return GlobalSearchContract.CONTENT_TYPE;
            case 546:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Only table URIs are accepted. A row whose suggest_text_1 and suggest_text_2 match a stored
     * row is not added. If the stored category already contains the new one as a substring,
     * nothing changes. Otherwise the category becomes the stored value, a semicolon and the new
     * one; drama plus comedy gives drama;comedy. Both cases return null. A new row returns its
     * content URI after observers of the request URI are notified, and a failed insert throws
     * SQLException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues cv) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case 273:
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        SQLiteDatabase db = getDbHelper(
                "vidol_global_search").getWritableDatabase();
        String suggest_text_1 = cv.getAsString("suggest_text_1");
        String suggest_text_2 = cv.getAsString("suggest_text_2");
        if (suggest_text_2 == null) {
            // The column is NOT NULL and null can't be bound: a missing secondary text is "".
            suggest_text_2 = "";
            cv.put("suggest_text_2", suggest_text_2);
        }
        String category = cv.getAsString("category");

        String selection = "suggest_text_1" + " = ? AND " + "suggest_text_2" + " = ?";
        String _id = "_id";
        Cursor cursor = db.query("vidol_global_search", new String[]{_id, "category"}, selection, new String[]{suggest_text_1, suggest_text_2}, null, null, null);
        if (cursor != null) {
            int itemCount = cursor.getCount();
            // Only the first matching row is examined, and the cursor is closed before either
            // return.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(_id));
                String curCategory = cursor.getString(cursor.getColumnIndex("category"));
                cursor.close();
                if (curCategory.contains(category)) {
                    //do not insert ...;
                    return null;
                } else {


                    ContentValues updateValues = new ContentValues();
                    String newCategory = curCategory + ";" + category;
                    updateValues.put("category", newCategory);

                    db.update("vidol_global_search", updateValues, _id + " = " + id, null);
                    return null;
                }
            }
            cursor.close();
        }


        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
        // success.
        long rowId = db.insert("vidol_global_search", null, cv);
        if (rowId > 0) {
            Uri suggestionUri = GlobalSearchContract.buildContentUri(rowId);
            contentResolver.notifyChange(uri, null);
            return suggestionUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }


    @Override
    public boolean onCreate() {
        context = getContext();
        contentResolver = context.getContentResolver();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = uriMatcher.match(uri);

        Cursor cursor = null;

        switch (match) {
            case 273:
                SQLiteQueryBuilder tableQueryBuilder = buildQueryBuilder("vidol_global_search");
                // Strict mode makes the builder reject requested columns that are not in the
                // projection map.
                tableQueryBuilder.setStrict(true);
                cursor = tableQueryBuilder.query(getDbHelper("vidol_global_search")
                                .getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case 546:
                // query into global search db
                // access server to get latest global search data for a words
                if (selectionArgs != null && selectionArgs.length > 0) {
                    // Runs before the read, so the cursor shows the server results for this text
                    // whenever the fetch succeeds.
                    syncGlobalSearch(selectionArgs[0]);
                }
                // Without selection arguments, no sync happens and the filter is empty; in both
                // cases the read below returns the table as it stands.
                String filter = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : "";
                cursor = queryGlobalSearch(filter);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Ties the cursor to the request URI, so changes notified on that URI reach its observers.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }

    /**
     * Delete and update change nothing and report zero rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        return 0;

    }

}
