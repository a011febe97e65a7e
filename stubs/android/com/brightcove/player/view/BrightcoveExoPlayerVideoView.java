package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the Brightcove player SDK (not served by a registry): the ExoPlayer-backed video view. */
public class BrightcoveExoPlayerVideoView extends BaseVideoView {
    public BrightcoveExoPlayerVideoView(Context context) {
        super(context);
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
