package com.brightcove.ima;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BaseVideoView;

/**
 * Stand-in for Brightcove's IMA plug-in (an ad renderer, not served by a registry). It renders no
 * ads: each "adsRequestForVideo" it receives ends, on the main thread, in "didFailToPlayAd", as the
 * plug-in reports a request it can't serve, so the content goes on.
 */
public class GoogleIMAComponent {
    private final EventEmitter emitter;
    private final EventListener requestListener;
    private boolean listening = true;

    private GoogleIMAComponent(BaseVideoView videoView, EventEmitter emitter) {
        this.emitter = emitter;
        requestListener = event -> {
            if (listening && event.properties.get("adsRequests") != null) {
                Event failure = new Event("didFailToPlayAd");
                failure.properties.put("video", videoView.getCurrentVideo());
                new Handler(Looper.getMainLooper()).post(() -> emitter.respond(failure));
            }
        };
        emitter.on("adsRequestForVideo", requestListener);
    }

    /**
     * Always false here, where the plug-in returns true while an ad plays.
     */
    public boolean isAdPlaying() {
        return false;
    }

    public void removeListeners() {
        listening = false;
    }

    public static class Builder {
        private final BaseVideoView videoView;
        private final EventEmitter emitter;

        public Builder(BaseVideoView videoView, EventEmitter emitter) {
            this.videoView = videoView;
            this.emitter = emitter;
        }

        /**
         * Ignored here, where the plug-in uses it to turn ad rules on.
         */
        public Builder setUseAdRules(boolean useAdRules) {
            return this;
        }

        public GoogleIMAComponent build() {
            return new GoogleIMAComponent(videoView, emitter);
        }
    }
}
