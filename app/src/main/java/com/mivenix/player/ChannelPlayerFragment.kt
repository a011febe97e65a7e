/*
 * Plays one video inside the channel screen, in a Brightcove view that is itself the fragment's
 * root view. newInstance puts the video id, account and policy into the arguments. onCreateView
 * looks the video up in the Catalog with them and starts it once it is found. onDestroyView stops
 * that same view, so playback ends when the fragment's view is torn down.
 */
package com.mivenix.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.model.Video
import com.brightcove.player.view.BaseVideoView
import com.brightcove.player.view.BrightcoveExoPlayerVideoView

/**
 * Plays a live channel's episode inside the channel screen, in a Brightcove view as the player does.
 */
class ChannelPlayerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val videoView = BrightcoveExoPlayerVideoView(inflater.context)
        val args = requireArguments()
        // The lookup is asynchronous: the view is returned empty and starts playing when onVideo
        // arrives.
        Catalog(videoView.eventEmitter, args.getString(ACCOUNT), args.getString(POLICY)).findVideoByID(args.getString(VIDEO), object : VideoListener() {
            override fun onVideo(video: Video?) {
                videoView.add(video)
                videoView.start()
            }
        })
        return videoView
    }

    override fun onDestroyView() {
        (view as BaseVideoView?)?.stopPlayback()
        super.onDestroyView()
    }

    companion object {
        private const val VIDEO = "brightcoveId"
        private const val ACCOUNT = "mediaAccount"
        private const val POLICY = "mediaPolicy"

        fun newInstance(brightcoveId: String?, mediaAccount: String?, mediaPolicy: String?) = ChannelPlayerFragment().apply {
            arguments = Bundle().apply {
                putString(VIDEO, brightcoveId)
                putString(ACCOUNT, mediaAccount)
                putString(POLICY, mediaPolicy)
            }
        }
    }
}
