/*
 * Shows a full-screen loading overlay. Each call to incrementProgress moves the progress bar one
 * step, and the view fades itself out once it reaches the step count given to showLoading.
 * showLoading and showWithoutBackground make it visible and reset alpha and progress. On the final
 * step, incrementProgress chains into fadeOutAndHide, whose end action resets progress and sets
 * GONE. Every visibility change also goes through setVisibility, which starts or stops the
 * bouncing dot animator when mAutoPlay is set.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.resources.color.AppLayouts
import app.resources.color.DrawableIds
import app.resources.color.ViewIds
import app.ui.animation.BounceAnimator

class CustomLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Bounces the yellow_dot view; it is created once in init and afterwards only started or
     * stopped.
     */
    private var mDotAnimator: BounceAnimator? = null

    private var mProgressMaxValue: Int = 0
    private var curProgress = 0
    private var mAutoPlay = false

    init {
        mProgressMaxValue = 10000
        mAutoPlay = true
        inflate(context, AppLayouts.layout_custom_loading, this)

        findViewById<ProgressBar>(ViewIds.progressBar).max = mProgressMaxValue

        val yellowDot = findViewById<View>(ViewIds.yellow_dot)
        mDotAnimator = BounceAnimator(context, yellowDot, 50f)
    }

    private fun hideAfterFade(){
        resetProgress()
        visibility = GONE
    }

    private fun resetMaxProgress(count:Int){
        // Each step is worth 100 bar units so the animated fill moves smoothly between steps; e.g.
        // count 5 gives max 500, and the fifth step targets 500.
        mProgressMaxValue = count*100
        curProgress = 0
        findViewById<ProgressBar>(ViewIds.progressBar).progress = curProgress
        findViewById<ProgressBar>(ViewIds.progressBar).max = mProgressMaxValue
    }

    private fun resetProgress() {
        curProgress = 0
        findViewById<ProgressBar>(ViewIds.progressBar).progress = curProgress
    }

    /**
     * true gives a black backdrop, the dialog background picture and a visible progress bar; false
     * makes both backgrounds transparent and hides the bar, leaving only the dot.
     */
    private fun setHasBackGround(hasBackGround: Boolean){
        if(hasBackGround){
            findViewById<RelativeLayout>(ViewIds.v_root_bg).setBackgroundColor(ContextCompat.getColor(context, android.R.color.black))
            findViewById<RelativeLayout>(ViewIds.v_dialog_root_bg).background = ContextCompat.getDrawable(context, DrawableIds.bg_loading_pic)
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        }else{
            findViewById<RelativeLayout>(ViewIds.v_root_bg).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            findViewById<RelativeLayout>(ViewIds.v_dialog_root_bg).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        }
    }

    fun hideImmediately() {
        this.alpha = 1f;
        resetProgress()
        visibility = GONE;
    }

    fun fadeOutAndHide() {
        this.alpha = 1f
        // The ViewPropertyAnimator starts by itself, and alpha stays 0 after the end action, which
        // is why both show methods set it back to 1.
        animate().alpha(0f).setDuration(800).withEndAction { hideAfterFade() }
    }

    fun incrementProgress() {
        curProgress++
        val anim = ObjectAnimator.ofInt(
            findViewById<ProgressBar>(ViewIds.progressBar),
            "progress",
            findViewById<ProgressBar>(ViewIds.progressBar).progress,
            curProgress * 100
        )
        anim.duration = 500
        // Cancels any earlier progress animation still running on the same bar and property, so
        // rapid calls do not fight; each new animation starts from the bar's current, possibly
        // mid-animation, value.
        anim.setAutoCancel(true)
        anim.interpolator = DecelerateInterpolator()

        // Only the step that reaches or passes the maximum gets the listener, e.g. the fifth call
        // with max 500. An Animator also reports onAnimationEnd after being cancelled, so the fade
        // still runs if a later call auto-cancels this animation.
        if(curProgress*100>=mProgressMaxValue){
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    fadeOutAndHide()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }

        anim.start()
    }

    fun showLoading(count:Int, autoPlay:Boolean){
        this.mAutoPlay = autoPlay
        // A fade-out still running would hide the view again.
        animate().cancel()
        this.alpha = 1f;
        setHasBackGround(true)
        resetProgress()
        resetMaxProgress(count)
        visibility = VISIBLE;
    }

    fun showWithoutBackground(){
        animate().cancel()
        this.alpha = 1f;
        setHasBackGround(false)
        visibility = VISIBLE;
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if ((visibility == GONE || visibility == INVISIBLE) && mAutoPlay) {
            mDotAnimator?.startLooping()
        }
        if (visibility == VISIBLE && mAutoPlay) {
            mDotAnimator?.stop()
        }
    }

}
