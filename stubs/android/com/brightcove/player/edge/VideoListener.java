package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

/** Stand-in for the Brightcove player SDK (not served by a registry): the answer of a catalog lookup. */
public abstract class VideoListener {
    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
