/*
 * Plays one fixed catalog video in a Brightcove player screen. The layout's video view is assigned
 * to baseVideoView before the base creation runs, and a Catalog lookup on that view's event
 * emitter hands back the video.
 */
package com.mivenix.player

import android.os.Bundle
import com.brightcove.player.appcompat.BrightcovePlayerActivity
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.model.Video
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.mivenix.tv.R

class CleanPlayerActivity : BrightcovePlayerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_clean_player)
        baseVideoView = findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view)
        super.onCreate(savedInstanceState)
        title = ""
        val eventEmitter = baseVideoView.eventEmitter
        // The lookup answers through onVideo, which queues the video on the view and then starts
        // it.
        Catalog(eventEmitter, "YOUR_BRIGHTCOVE_ACCOUNT_ID", "YOUR_BRIGHTCOVE_POLICY_KEY").findVideoByID("6252441614001", object : VideoListener() {
            override fun onVideo(video: Video?) {
                baseVideoView.add(video)
                baseVideoView.start()
            }
        })
    }
}
