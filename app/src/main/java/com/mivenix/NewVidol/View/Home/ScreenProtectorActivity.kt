/*
 * Shows a full-screen slideshow of rank images that advances on its own. It uses the rank list in
 * ContentCache and fetches it from the API once when that list is null or empty. Leaving the
 * screen stops playback and restarts ScreenProtectorTimer.
 */
package com.mivenix.NewVidol.View.Home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fentalor.customlistrowwidget.androidx.View.SlideShow.SlideShow
import com.mivenix.tv.R
import com.belrenor.vdapi.model.Rank
import com.belrenor.vdapi.retrofit.manager.ApiController
import app.config.ContentCache
import app.slideshow.config.SlideShowConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.LinkedList

class ScreenProtectorActivity : AppCompatActivity() {

    private var slideShow: SlideShow? = null

    fun loadRankList() {
        ApiController.getInstance().getRankList(
            this,
            object : Callback<LinkedList<Rank>> {
                override fun onResponse(
                    call: Call<LinkedList<Rank>>,
                    response: Response<LinkedList<Rank>>
                ) {
                    // A failed call or an empty list leaves the slideshow unset.
                    if (response.isSuccessful && !response.body().isNullOrEmpty()) {
                        val rank: LinkedList<Rank> = response.body() as LinkedList<Rank>
                        ContentCache.setRank(rank)
                        // startSlideShow runs again with the fetched list.
                        startSlideShow()
                    }
                }

                // On failure nothing is retried, so the slideshow stays empty.
                override fun onFailure(
                    call: Call<LinkedList<Rank>>,
                    t: Throwable
                ) {
                }
            }
        )
    }

    fun startSlideShow() {
        slideShow = findViewById(R.id.vSlideShow)
        val images: MutableList<Map<String, String?>> = ArrayList()
        // The list cached in ContentCache is reused. A fetch happens only when that list is null or
        // empty, and the callback re-enters this method.
        if (ContentCache.getRank().isNullOrEmpty()) {
            loadRankList()
            return
        }
        ContentCache.getRank()?.forEach {
            val rank: Rank = it
            // Each slide is a one-entry map whose "imageContent" key holds the rank's image URL,
            // which may be null.
            images.add(mapOf("imageContent" to rank.image_url))
        }

        val builder = SlideShowConfig.SlideShowConfigBuilder
        builder.create()
            .withPlayMode(SlideShowConfig.PlayMode.AUTO_PLAY)
            .withSlideShowImages(images)
            .withInterval(3000L)

        slideShow?.slideShowBuilder = builder.build()
        slideShow?.showAt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_protector)
        startSlideShow()
    }

    /**
     * Playback stops before the activity is torn down, and the timer is restarted so the protector
     * can appear again after the next idle period.
     */
    override fun onDestroy() {
        slideShow?.stopAutoPlay()
        ScreenProtectorTimer.restartTimer()
        super.onDestroy()
    }
}
