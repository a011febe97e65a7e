/*
 * Hosts the SearchSupportFragment declared in the layout and passes D-pad left presses and search
 * requests to it. onCreate must run first, because both handlers call the fragment it finds.
 */
package com.mivenix.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.mivenix.tv.R;

public class SearchSupportActivity extends FragmentActivity {
    private final String tag = SearchSupportActivity.class.getSimpleName();

    private SearchSupportFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_support_search);
        fragment = (SearchSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.search_support_fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If there are no results found, press the left key to focus on the search bar
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !fragment.hasSearchResults()) {
            fragment.focusSearchBar();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSearchRequested() {
        if (fragment.hasSearchResults()) {
            // With results on screen a search request opens a fresh search screen; without them it
            // starts voice recognition here. Returning true marks the request as handled.
            startActivity(new Intent(this, SearchSupportActivity.class));
        } else {
            fragment.startRecognition();
        }
        return true;
    }
}
