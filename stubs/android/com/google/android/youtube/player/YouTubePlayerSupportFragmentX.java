package com.google.android.youtube.player;

import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the YouTube player fragment (not served by a registry): an empty view and a player
 * whose position runs with the clock over a fixed ten-minute length.
 */
public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {
    private static final int DURATION_MILLIS = 10 * 60 * 1000;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Ignores the key and reports success at once, inside this call, where the API reports only
     * after it reaches the YouTube service.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new ClockPlayer(), false);
    }

    private static final class ClockPlayer implements YouTubePlayer {
        private YouTubePlayer.PlaybackEventListener playback;
        private YouTubePlayer.PlayerStateChangeListener state;
        private int positionMillis;
        private long playingSince = -1;

        @Override
        public void loadVideo(String videoId) {
            // Loading does not start playback, unlike the API's loadVideo, which plays the video
            // once it is loaded.
            positionMillis = 0;
            if (state != null) {
                state.onLoading();
                state.onLoaded(videoId);
            }
        }

        @Override
        public void play() {
            if (playingSince >= 0) return;
            playingSince = SystemClock.uptimeMillis();
            if (state != null && positionMillis == 0) state.onVideoStarted();
            if (playback != null) playback.onPlaying();
        }

        @Override
        public void pause() {
            if (playingSince < 0) return;
            positionMillis = getCurrentTimeMillis();
            playingSince = -1;
            if (playback != null) playback.onPaused();
        }

        @Override
        public boolean isPlaying() {
            return playingSince >= 0;
        }

        @Override
        public void seekToMillis(int millis) {
            positionMillis = Math.max(0, Math.min(millis, DURATION_MILLIS));
            if (playingSince >= 0) playingSince = SystemClock.uptimeMillis();
            if (playback != null) playback.onSeekTo(positionMillis);
        }

        @Override
        public int getCurrentTimeMillis() {
            if (playingSince < 0) return positionMillis;
            // Stops at the fixed length but never calls onVideoEnded.
            return (int) Math.min(DURATION_MILLIS, positionMillis + SystemClock.uptimeMillis() - playingSince);
        }

        @Override
        public int getDurationMillis() {
            return DURATION_MILLIS;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {}

        @Override
        public void setPlayerStyle(PlayerStyle style) {}

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playback = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            state = listener;
        }
    }
}
