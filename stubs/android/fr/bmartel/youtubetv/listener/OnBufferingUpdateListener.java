package fr.bmartel.youtubetv.listener;

/** Stand-in for the YoutubeTv library's listener type (not served by a registry); the app calls none of its members. */
public interface OnBufferingUpdateListener {
}
