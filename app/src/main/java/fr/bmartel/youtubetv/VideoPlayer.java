package fr.bmartel.youtubetv;

import fr.bmartel.youtubetv.listener.OnBufferingUpdateListener;
import fr.bmartel.youtubetv.listener.OnProgressUpdateListener;
import fr.bmartel.youtubetv.listener.OnStateChangeListener;
import fr.bmartel.youtubetv.model.VideoInfo;

/**
 * Contract for controlling a video player. Callers register listeners for time progress, buffering
 * progress and state changes, then drive playback with start, pause and seekTo. The unit of the
 * seekTo position is not fixed here.
 */
public interface VideoPlayer {

	/**
	 * Set on progress update listener for player time progress.
	 * 
	 * @param listener
	 */
	void setOnProgressUpdateListener(OnProgressUpdateListener listener);

	/**
	 * Set on buffering update listener for buffering time progress.
	 * 
	 * @param listener
	 */
	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
	
	/**
	 * Set on video player state listener
	 * 
	 * @param listener
	 */
	void setOnStateChangeListener(OnStateChangeListener listener);
	
	/**
	 * start video
	 */
	void start();
	
	/**
	 * pause video
	 */
	void pause();
	
	/**
	 * seek video to position
	 * 
	 * @param position
	 */
	void seekTo(int position);
	
	/**
	 * get video info
	 * 
	 * @return video info
	 */
	VideoInfo getVideoInfo();
}
