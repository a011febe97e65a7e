/*
 * Resolves a chosen global-search suggestion into navigation. handleIntent reads the suggestion
 * URI from the intent and starts a loader with it. onCreateLoader queries that URI for the row
 * whose _id is the URI's last path segment. onLoadFinished sends each returned row to the player
 * or to a deep link and then finishes the activity.
 */
package com.mivenix.search;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivenix.player.PlayerNativeActivity;
import com.mivenix.tv.R;

import app.device.DeviceUtils;

/**
 * Opened from the system's global search. Looks up the chosen suggestion and
 * starts the player or the matching detail page.
 */
public class SearchResultActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id used both by initLoader and by the check in onCreateLoader.
     */
    private static final int LOADER_ID = 1929;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Any other id gets no loader.
        if (id != LOADER_ID) {
            return null;
        }

        // Both values come from the bundle built in handleIntent; the full intent URI, id segment
        // included, becomes the query URI, and the same id is also applied as the selection
        // argument.
        String selectionId = bundle.getString("_id");
        Uri contentUri = Uri.parse(bundle.getString("key_content_uri"));

        CursorLoader loader = new CursorLoader(this);
        loader.setUri(contentUri);
        loader.setProjection(null);
        loader.setSelection("_id = ?");
        loader.setSelectionArgs(new String[]{selectionId});
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Every matching row is routed, and each branch calls finish.
        while (data.moveToNext()) {
            boolean isLiveStreaming = data.getInt(data.getColumnIndex("suggest_is_live")) > 0;
            String description = data.getString(data.getColumnIndex("suggest_text_1"));
            String category = data.getString(data.getColumnIndex("category"));
            int episodeId = data.getInt(data.getColumnIndex("episode_id"));

            // Live rows start the player and pass the channel details through the shared
            // DeviceUtils.pendingExtras map rather than intent extras.
            if (isLiveStreaming) {
                int channel_id = data.getInt(data.getColumnIndex("channel_id"));

                DeviceUtils.pendingExtras.put("videoItem", channel_id);
                DeviceUtils.pendingExtras.put("episodeId", episodeId);
                DeviceUtils.pendingExtras.put("isChannel", Boolean.TRUE);
                DeviceUtils.pendingExtras.put("from", getString(R.string.global_search));

                DeviceUtils.startActivityWithMap(this, PlayerNativeActivity.class, DeviceUtils.pendingExtras);
                finish();
            } else {
                String item_type = data.getString(data.getColumnIndex("item_type"));
                int programmeId = data.getInt(data.getColumnIndex("programme_id"));

                if (item_type != null && item_type.equals("events")) {
                    String uri = "vidol_tv://events?id=" + programmeId;
                    DeviceUtils.openSplash(this, uri);
                } else {
                    boolean the_end = data.getInt(data.getColumnIndex("the_end")) > 0;
                    if (!the_end && episodeId > 0) {
                        String uri = "vidol_tv://episodes?id=" + episodeId;
                        DeviceUtils.openSplash(this, uri);
                    } else {
                        String uri = "vidol_tv://programmes?id=" + programmeId;
                        DeviceUtils.openSplash(this, uri);
                    }
                }
                finish();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Only an action matching the global_search string, ignoring case, starts the loader; any
        // other action leaves the activity open with nothing loaded.
        if (action.equalsIgnoreCase(getString(R.string.global_search))) {
            Uri uri = intent.getData();
            String id = uri.getLastPathSegment();
            Bundle bundle = new Bundle();
            bundle.putString("_id", id);
            bundle.putString("key_content_uri", uri.toString());

            getLoaderManager().initLoader(LOADER_ID, bundle, this);
        }
    }
}
