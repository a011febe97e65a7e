/*
 * Shows a looping or manually stepped image slideshow by alternating two FadingImageView
 * instances, loads images through Glide, and shows or hides a mask group. Assigning a
 * SlideShowConfig to slideShowBuilder supplies the image list, interval, play mode, edge fades and
 * scale type. It must come before showAt, since showAt and loadImage do nothing without it. In
 * auto-play, showAutoPlayImage animates the current position. Its end callback calls showNext,
 * which advances and wraps currentPosition; once the next image is ready, it posts mRunnable to
 * return to showAutoPlayImage. Even positions use slideImage1 and odd positions use slideImage2.
 */
package com.fentalor.customlistrowwidget.androidx.View.SlideShow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import app.resources.color.AnimIds
import app.resources.color.AppLayouts
import app.resources.color.ViewIds
import app.slideshow.config.SlideShowConfig
import app.ui.animation.AnimationController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.fentalor.customlistrowwidget.androidx.View.CustomView.FadingImageView

class SlideShow @JvmOverloads constructor(
  private val context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) :
  RelativeLayout(context, attributeSet, defStyleAttr, defStyleRes) {

  private val className = this.javaClass.simpleName
  /**
   * Shared by every Glide request: decode to RGB_565 where possible, which uses two bytes per
   * pixel instead of four, and cache both source and transformed data on disk.
   */
  private val requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(
    DiskCacheStrategy.ALL
  )
  /**
   * Index auto-play is showing; showNext advances it and wraps from the last index back to 0.
   */
  private var currentPosition = 0
  /**
   * Position whose manual transition last finished; showManualImage compares against it to decide
   * whether to hide slideImage2.
   */
  private var lastPosition = 0
  /**
   * Copy of the config's image list, refreshed by every loadImage call; showNext reads its size
   * for wrapping.
   */
  private var imageList: List<Map<out String?, Any?>>? = null
  /**
   * Animation length handed to AnimationController in auto-play; stays -1 until a config sets it
   * from interval.
   */
  private var duration: Long = -1
  private var slideImage1: FadingImageView? = null
  private var slideImage2: FadingImageView? = null
  /**
   * Flag from the most recently loaded image map; while true the mask group is not faded out or
   * hidden.
   */
  private var isAlready18 = false
  /**
   * Created lazily by showNext on its first successful load; stopAutoPlay removes mRunnable from
   * it.
   */
  var mHandler: Handler? = null
  /**
   * Re-enters showAutoPlayImage; assigned in init because it has no initializer.
   */
  var mRunnable: Runnable


  init {
    View.inflate(context, AppLayouts.widget_slide_show, this)
    slideImage1 = findViewById(ViewIds.slide_image1)
    slideImage2 = findViewById(ViewIds.slide_image2)

    mRunnable = Runnable {
      showAutoPlayImage()
    }
  }

  /**
   * A null assignment is ignored, so an earlier config stays in place; edge fades and scale type
   * are applied to both views right away.
   */
  var slideShowBuilder: SlideShowConfig? = null
    set(value) {
      value?.run {
        field = value
        duration = interval
        applyFadeEdges()
        applyScaleType()
      }
    }

  /**
   * Only switches edges on: a false flag leaves the edge as it was, so a replacement config cannot
   * clear an earlier fade.
   */
  private fun applyFadeEdges() {
    if (slideShowBuilder == null) return
    if (slideShowBuilder!!.fadeLeft) {
      slideImage1?.setFadeLeft(true)
      slideImage2?.setFadeLeft(true)
    }

    if (slideShowBuilder!!.fadeRight) {
      slideImage1?.setFadeRight(true)
      slideImage2?.setFadeRight(true)
    }

    if (slideShowBuilder!!.fadeTop) {
      slideImage1?.setFadeTop(true)
      slideImage2?.setFadeTop(true)
    }

    if (slideShowBuilder!!.fadeBottom) {
      slideImage1?.setFadeBottom(true)
      slideImage2?.setFadeBottom(true)
    }
  }

  /**
   * NONE keeps the layout's scale type, CENTER_CROP is applied to both views, and any other value
   * changes nothing.
   */
  private fun applyScaleType() {
    if (slideShowBuilder == null) return
    if (slideShowBuilder!!.scaleType == SlideShowConfig.ScaleType.NONE) {
      return
    } else if (slideShowBuilder!!.scaleType == SlideShowConfig.ScaleType.CENTER_CROP) {
      slideImage1?.scaleType = ImageView.ScaleType.CENTER_CROP
      slideImage2?.scaleType = ImageView.ScaleType.CENTER_CROP
    }
  }

  /**
   * Animates the image at currentPosition; each end callback hides the mask unless the image is
   * flagged, then chains into showNext.
   */
  private fun showAutoPlayImage() {
    // even positions fade slideImage1 in, odd positions fade it out to reveal slideImage2
    if (currentPosition % 2 == 0) {
      loadImage(currentPosition, slideImage1)

      AnimationController.startAnimation(
        context, slideImage1!!, AnimIds.slideshow_animation_fade_in,
        duration,
        object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation?) {
            fadeOutMask()
            slideImage1!!.visibility = View.VISIBLE
          }

          override fun onAnimationEnd(animation: Animation?) {
            if (!isAlready18) {
              findViewById<RelativeLayout>(ViewIds.vEighteenMaskGroup).visibility = View.GONE
            }
            showNext()
          }

          override fun onAnimationRepeat(animation: Animation?) {
          }
        })
    } else {
      loadImage(currentPosition, slideImage2)

      // Odd positions animate slideImage1 out rather than slideImage2 in; slideImage1 is then set
      // GONE, leaving slideImage2, which received the odd image.
      AnimationController.startAnimation(
        context, slideImage1!!, AnimIds.slideshow_animation_fade_out,
        duration,
        object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation?) {
            fadeOutMask()
          }

          override fun onAnimationEnd(animation: Animation?) {
            slideImage1!!.visibility = View.GONE
            if (!isAlready18) {
              findViewById<RelativeLayout>(ViewIds.vEighteenMaskGroup).visibility = View.GONE
            }
            showNext()
          }

          override fun onAnimationRepeat(animation: Animation?) {
          }
        })
    }
  }

  /**
   * Shows one position without scheduling another step; position must be non-negative, and a value
   * at or past the list size loads nothing but still runs the animation.
   */
  private fun showManualImage(position: Int) {
    if (position % 2 == 0) {
      loadImage(position, slideImage1)
      AnimationController.startAnimation(
        context, slideImage1!!, AnimIds.slideshow_animation_fade_in,
        listener = object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation?) {
            fadeOutMask()
            slideImage1!!.visibility = View.VISIBLE

            // slideImage2 is hidden only when the same even position repeats: lastPosition 0 and
            // position 0 hides it, while lastPosition 1 and position 2 leaves it unchanged.
            if ((position == 0 && lastPosition == position) || lastPosition == position) {
              slideImage2!!.visibility = View.GONE
            }
          }

          override fun onAnimationEnd(animation: Animation?) {
            lastPosition = position

            if (!isAlready18) {
              findViewById<RelativeLayout>(ViewIds.vEighteenMaskGroup).visibility = View.GONE
            }
          }

          override fun onAnimationRepeat(animation: Animation?) {
          }
        })
    } else {
      loadImage(position, slideImage2)
      AnimationController.startAnimation(
        context, slideImage1!!, AnimIds.slideshow_animation_fade_out,
        listener = object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation?) {
            fadeOutMask()
            // Re-shows slideImage2 in case a repeated even position set it GONE earlier.
            if (slideImage2!!.visibility == View.GONE) {
              slideImage2!!.visibility = View.VISIBLE
            }
          }

          override fun onAnimationEnd(animation: Animation?) {
            slideImage1!!.visibility = View.GONE
            lastPosition = position

            if (!isAlready18) {
              findViewById<RelativeLayout>(ViewIds.vEighteenMaskGroup).visibility = View.GONE
            }
          }

          override fun onAnimationRepeat(animation: Animation?) {
          }
        })
    }
  }

  /**
   * Fades the mask out only while it is visible and the current image is unflagged; the animation
   * listeners then set it GONE under the same flag check.
   */
  fun fadeOutMask() {
    if (findViewById<RelativeLayout>(ViewIds.vEighteenMaskGroup).visibility == View.VISIBLE && !isAlready18) {
      AnimationController.startAnimation(
        context, findViewById<RelativeLayout>(ViewIds.vEighteenMaskGroup), AnimIds.slideshow_layout_animation_fade_out
      )
    }
  }

  /**
   * With 3 images, currentPosition 2 is the last index, so it becomes -1 and then 0, choosing
   * slideImage1. The next image is preloaded into that view, and once Glide reports it ready,
   * mRunnable is posted after a fixed 10000 ms, independent of interval. A failed load posts
   * nothing, so auto-play stays on that image.
   */
  fun showNext() {
    if (imageList != null && currentPosition == imageList!!.size - 1) {
      currentPosition = -1
    }
    currentPosition++

    val vImage = if (currentPosition % 2 == 0) findViewById<FadingImageView>(ViewIds.slide_image1)
    else findViewById<FadingImageView>(ViewIds.slide_image2)

    loadImage(currentPosition, vImage, object : RequestListener<Drawable> {
      override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
      ): Boolean {
        if (mHandler == null)
          mHandler = Handler()

        if (mHandler != null) {
          mHandler!!.postDelayed(mRunnable, 10000)
        }

        // Returning false lets Glide still set the drawable on the target view.
        return false
      }

      override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
      }
    })
  }

  /**
   * Removes only the pending mRunnable post; an animation already running is left alone.
   */
  fun stopAutoPlay() {
    if (mHandler != null)
      mHandler?.removeCallbacks(mRunnable)
  }

  /**
   * Reads the entry at position: imageContent becomes the Glide model, and a Boolean isAlready18
   * updates the flag and fades the mask in if it was GONE. Without a config, with an empty list,
   * or with position at or past the size, nothing happens; position must be non-negative.
   */
  fun loadImage(
    position: Int, imageView: ImageView?, requestListener: RequestListener<Drawable>? = null
  ) {
    slideShowBuilder?.let {
      imageList = it.slideShowImages
      if (imageList != null) {
        if (imageList!!.isNotEmpty()) {
          if (position < imageList!!.size) {
            val imageMap = imageList!![position]
            val image = imageMap["imageContent"]
            val already18 = imageMap["isAlready18"]
            // A missing or non-Boolean value counts as false.
            if (already18 is Boolean) {
              isAlready18 = already18
              if (isAlready18) {
                if (findViewById<RelativeLayout>(ViewIds.vEighteenMaskGroup).visibility == View.GONE) {
                  findViewById<RelativeLayout>(ViewIds.vEighteenMaskGroup).visibility = View.VISIBLE
                  AnimationController.startAnimation(
                    context, findViewById<RelativeLayout>(ViewIds.vEighteenMaskGroup), AnimIds.slideshow_layout_animation_fade_in,
                    listener = null
                  )
                }
              }
            } else {
              isAlready18 = false
            }

            // skip loading once the hosting activity is destroyed
            if (imageView != null) {
              // Glide rejects a load started for a destroyed Activity, which is why this check
              // comes before Glide.with.
              if (context is Activity) {
                if ((context as Activity).isDestroyed) {
                  return
                }
              }

              val builder = Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(image)
              // Only showNext passes a listener, to schedule the next auto-play step.
              if (requestListener != null) {
                builder.listener(requestListener)
              }
              builder.into(imageView)
            }
          }
        }
      }
    }
  }

  /**
   * Needs a config; AUTO_PLAY resumes from currentPosition and ignores position, MANUAL shows the
   * given position, and any other mode does nothing.
   */
  fun showAt(position: Int = 0) {
    slideShowBuilder?.run {
      when (playMode) {
        SlideShowConfig.PlayMode.AUTO_PLAY -> showAutoPlayImage()
        SlideShowConfig.PlayMode.MANUAL -> showManualImage(position)
        else -> {}
      }
    }
  }
}
