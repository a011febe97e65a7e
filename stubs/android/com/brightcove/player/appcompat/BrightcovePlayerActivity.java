package com.brightcove.player.appcompat;

import androidx.appcompat.app.AppCompatActivity;

import com.brightcove.player.view.BaseVideoView;

/**
 * Stand-in for the Brightcove player SDK (not served by a registry): an activity holding the video
 * view that its subclass sets before onCreate, stopped when the activity is destroyed.
 */
public class BrightcovePlayerActivity extends AppCompatActivity {
    protected BaseVideoView baseVideoView;

    @Override
    protected void onDestroy() {
        if (baseVideoView != null) baseVideoView.stopPlayback();
        super.onDestroy();
    }
}
