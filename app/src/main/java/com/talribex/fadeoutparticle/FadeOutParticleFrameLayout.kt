/*
 * Wraps its children in a one-shot dissolve. startWhenLaidOut snapshots the drawn content into
 * ParticleEffect, then a 0→1 ValueAnimator invalidates the view every frame. dispatchDraw passes
 * the animator's value to ParticleEffect.draw after the children are drawn, and onLayout keeps the
 * effect's bounds in step with the view size.
 */
package com.talribex.fadeoutparticle

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

class FadeOutParticleFrameLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private val updateListener = ValueAnimator.AnimatorUpdateListener { animator -> onAnimationUpdate(animator) }

    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        interpolator = DecelerateInterpolator()
    }

    private val particles: ParticleEffect

    init {
        // A software layer keeps the MULTIPLY gradient in ParticleEffect drawing into this view's
        // own pixels, so it affects only the children drawn just before it.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        val scale = context.resources.displayMetrics.density
        particles = ParticleEffect(scale)
        val padding = (8 * scale).toInt()
        setPadding(padding, padding, padding, padding)
        configureAnimator()
    }

    private fun configureAnimator() {
        animator.addUpdateListener(updateListener)
        animator.setDuration(6000L)
    }

    var animationDuration: Long = 6000L
        set(value) {
            field = value
            animator.setDuration(value)
        }

    private fun startAnimationIfIdle() {
        // After a finished run the value stays at 1f, so the effect plays only once. burst runs
        // before start so the snapshot shows the children before they dissolve.
        if (!animator.isRunning && animator.animatedValue != 1f) {
            particles.burst(this)
            animator.start()
        }
    }

    fun startWhenLaidOut() {
        // burst needs a measured size for the snapshot and the bounds set by onLayout, so before
        // layout the start waits for the next pre-draw.
        if (isLaidOut) {
            startAnimationIfIdle()
        } else {
            runOnNextPreDraw {
                startAnimationIfIdle()
            }
        }
    }

    private fun onAnimationUpdate(animation: ValueAnimator) {
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        super.dispatchDraw(canvas)
        val value = animator.animatedValue as Float
        particles.draw(canvas, value)
        canvas.restore()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        particles.setBounds(left, top, right, bottom)
        super.onLayout(changed, left, top, right, bottom)
    }
}
