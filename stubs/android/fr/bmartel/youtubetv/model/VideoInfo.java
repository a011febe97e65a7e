package fr.bmartel.youtubetv.model;

/** Stand-in for the YoutubeTv library's video info (not served by a registry); the app calls none of its members. */
public class VideoInfo {
}
