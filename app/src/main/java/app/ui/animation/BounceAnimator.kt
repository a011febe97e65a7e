/*
 * Drives a view through a bounce cycle built from ViewPropertyAnimator steps chained by end
 * actions. While looping with a listener set, bounce moves the view by distance with a
 * BounceInterpolator and reports to the listener when the move ends. stop() clears looping and
 * runs the other branch. That branch moves by distance, squashes and stretches through moveDown
 * and moveUp, moves back by -distance, then lets loopBounce either notify or bounce again. The
 * looping and stopped flags are the shared state that selects each branch, and setListener also
 * turns looping on.
 */
package app.ui.animation

import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator

/**
 * distance is a signed pixel offset on the y axis, and a positive value moves the view down.
 */
class BounceAnimator(context: Context, private val targetView: View, private val distance: Float) {

    private val tag: String = BounceAnimator::class.java.simpleName

    private var looping: Boolean = false
    /**
     * Set while the squash branch is running, so a second stop() does not start it again; a
     * looping bounce clears it.
     */
    private var stopped: Boolean = false
    private var listener: Listener? = null

    private fun bounce() {
        if (looping) {
            stopped = false
            // With looping on but no listener, nothing animates and no end action is chained.
            if(listener == null) return

            targetView.animate()
                .yBy(distance)
                .setDuration(1000)
                .setInterpolator(BounceInterpolator())
                .withEndAction {
                    notifyListener()
                }
                .start()

        } else {
            stopped = true
            targetView.animate()
                .yBy(distance)
                .setDuration(300)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    moveDown()
                }
                .start()
        }
    }

    private fun notifyListener() {
        if(listener != null) listener!!.onEnd()
    }

    /**
     * The view drops 15 px while its height shrinks to 40%, and moveUp then undoes both. The pair
     * therefore leaves position and scale unchanged.
     */
    private fun moveDown() {
        targetView.animate()
            .yBy(15f)
            .scaleY(0.40f)
            .setDuration(150)
            .withEndAction { moveUp() }
            .start()
    }

    private fun moveUp() {
        targetView.animate()
            .yBy(-15f)
            .scaleY(1.0f)
            .setDuration(150)
            .withEndAction { returnToStart() }
            .start()
    }

    /**
     * With distance 40 the cycle moves +40, +15, -15 and -40, so the view ends where it started.
     */
    private fun returnToStart() {
        targetView.animate()
            .yBy(-1*distance)
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { loopBounce() }
    }

    private fun loopBounce() {
        // A listener set before stop() is told once the squash ends; otherwise the squash repeats
        // until setListener turns looping on again.
        if (!looping && listener != null) notifyListener() else bounce()
    }

    fun startLooping() {
        looping = true
    }

    fun setListener(animeListener: Listener) {
        this.listener = animeListener
        looping = true
    }

    /**
     * Clearing looping first makes bounce take the squash branch. If that branch is already
     * underway, the call does nothing more.
     */
    fun stop() {
        looping = false
        if(stopped) return
        bounce()
    }

    fun interface Listener {
        fun onEnd()
    }

}
