package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Brightcove player SDK (not served by a registry). The real catalog asks
 * Brightcove's playback service; this one answers on the main thread with a video of the given id
 * in the given account, and an error when the id or the account is missing.
 */
public class Catalog {
    private final EventEmitter emitter;
    private final String account;
    private final String policy;

    public Catalog(EventEmitter emitter, String account, String policy) {
        this.emitter = emitter;
        this.account = account;
        this.policy = policy;
    }

    public void findVideoByID(final String id, final VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty() || account == null || account.isEmpty() || policy == null) {
                listener.onError("video " + id + " not found in account " + account);
                return;
            }
            Map<String, Object> properties = new HashMap<>();
            properties.put("id", id);
            properties.put("account", account);
            // The video holds only its id and account, where the SDK's catalog also gives its
            // sources and metadata.
            listener.onVideo(new Video(properties));
        });
    }
}
