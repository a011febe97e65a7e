package com.brightcove.player.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Brightcove player SDK's video view (a renderer, not served by a registry): it
 * draws nothing; its position runs with the clock while playing, and it reports "play", "didPlay",
 * "pause", "didPause" and "stop" on its emitter as the real view does.
 */
public class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitter();
    private final List<Video> playlist = new ArrayList<>();
    private long startedAt = -1;
    private int position;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void add(Video video) {
        playlist.add(video);
    }

    public Video getCurrentVideo() {
        return playlist.isEmpty() ? null : playlist.get(0);
    }

    public void start() {
        if (playlist.isEmpty() || isPlaying()) return;
        eventEmitter.emit("play", videoProperties());
        startedAt = SystemClock.uptimeMillis();
        eventEmitter.emit("didPlay", videoProperties());
    }

    public void pause() {
        if (!isPlaying()) return;
        eventEmitter.emit("pause", videoProperties());
        position = getCurrentPosition();
        startedAt = -1;
        eventEmitter.emit("didPause", videoProperties());
    }

    public void stopPlayback() {
        if (startedAt == -1 && position == 0) return;
        startedAt = -1;
        position = 0;
        eventEmitter.emit("stop", videoProperties());
    }

    public boolean isPlaying() {
        return startedAt != -1;
    }

    public int getCurrentPosition() {
        // No video here has a length, so the position grows with the clock without end, where the
        // SDK's view stops at the video's end.
        return isPlaying() ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
    }

    private Map<String, Object> videoProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", getCurrentVideo());
        return properties;
    }
}
