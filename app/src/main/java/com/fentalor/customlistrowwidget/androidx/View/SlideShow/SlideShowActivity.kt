/*
 * Demo screen that fills a SlideShow with six bundled sample images in auto-play and cancels its
 * pending advance when the screen is destroyed.
 */
package com.fentalor.customlistrowwidget.androidx.View.SlideShow

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.resources.color.AppLayouts
import app.resources.color.MipmapIds
import app.resources.color.ViewIds
import app.slideshow.config.SlideShowConfig

class SlideShowActivity : AppCompatActivity() {

  private val sampleImageIds = intArrayOf(
    MipmapIds.sample5,
    MipmapIds.sample6,
    MipmapIds.sample7,
    MipmapIds.sample8,
    MipmapIds.sample9,
    MipmapIds.sample10
  )

  fun setUpSlideShow() {
    // Each map holds only imageContent, so loadImage treats every image as unflagged and never
    // makes the mask visible.
    val slideShowImages: ArrayList<Map<String?, Any>> = ArrayList()
    sampleImageIds.map { slideShowImage ->
      slideShowImages.add(mapOf(
        "imageContent" to slideShowImage
      ))
    }

    val builder = SlideShowConfig.SlideShowConfigBuilder
    builder.create()
    builder.withPlayMode(SlideShowConfig.PlayMode.AUTO_PLAY)
    builder.withSlideShowImages(slideShowImages)
    // SlideShow uses this value as the animation duration; the wait between slides is fixed inside
    // SlideShow.
    builder.withInterval(3000)

    // The config has to be assigned before showAt, which does nothing without one.
    findViewById<SlideShow>(ViewIds.vSlideShow).slideShowBuilder = builder.build()

    findViewById<SlideShow>(ViewIds.vSlideShow).showAt()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(AppLayouts.activity_screen_protector)

    setUpSlideShow()
  }

  override fun onDestroy() {
    // Cancels the pending auto-play post before the activity is torn down.
    findViewById<SlideShow>(ViewIds.vSlideShow).stopAutoPlay()
    super.onDestroy()
  }
}
