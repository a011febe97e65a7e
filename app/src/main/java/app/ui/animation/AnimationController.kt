/*
 * Runs the UI's view animations through static helpers on a companion object. fadeOutThen fades a
 * view to transparent over 300 ms, then hands off to fadeInIfEnabled, which fades it back to
 * opaque unless the listener asks to skip or the view is disabled. startAnimation picks its path
 * by view type. RecyclerView and RelativeLayout get a layout animation loaded from the resource
 * id, and any other view gets a single view animation with an optional listener and duration.
 */
package app.ui.animation

import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.customlistrowwidget.androidx.View.Menu.MenuAdapter

class AnimationController {

    companion object {
        private val tag: String = "AnimationController"

        /**
         * withEndAction runs only when the fade finishes normally, so a cancelled fade leaves the
         * view transparent and never reaches the fade-in check.
         */
        fun fadeOutThen(parentView: View, desAnimeListener: DesAnimeListener) {
            parentView.animate()
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    fadeInIfEnabled(desAnimeListener, parentView)
                }
        }

        /**
         * Either early return leaves the view at alpha 0, because nothing else in this class
         * restores its opacity.
         */
        private fun fadeInIfEnabled(desAnimeListener: DesAnimeListener, parentView: View) {
            if (desAnimeListener.shouldSkip()) {
                return
            }

            if (!parentView.isEnabled) {
                return
            }

            desAnimeListener.shouldSkip()

            parentView.animate()
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(AccelerateInterpolator())
                .start()
        }

        /**
         * A duration of -1 keeps the duration set in the animation resource. For example, passing
         * 500L for a plain ImageView makes it run for 500 ms. Duration applies only to views that
         * are neither RecyclerView nor RelativeLayout.
         */
        fun startAnimation(context: Context, view: View,
                                    animatorId: Int, duration: Long = -1L,
                                    listener: Animation.AnimationListener? = null) {

            //check layout-animator type
            if(view is RecyclerView) {
                // In this branch the listener and duration arguments are ignored.
                view.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, animatorId)

                if (view.getAdapter() != null) {
                    // Rebinding the items gives the layout animation children to run on. Without
                    // an adapter, no layout animation is scheduled at all.
                    view.getAdapter()!!.notifyDataSetChanged()

                    if (view.getAdapter() is MenuAdapter) {
                        // For a MenuAdapter the list scrolls so the selected row is visible, and
                        // the same position is then written back to the adapter.
                        val selectedPosition: Int = (view.getAdapter() as MenuAdapter).selectedPosition
                        view.scrollToPosition(selectedPosition)
                        (view.getAdapter() as MenuAdapter).selectedPosition = selectedPosition
                    }
                    // The layout animation plays on the next layout pass of the list.
                    view.scheduleLayoutAnimation()
                }
            } else if(view is RelativeLayout) {
                view.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, animatorId)
                // The listener receives the layout animation's start, repeat and end callbacks.
                view.setLayoutAnimationListener(listener)
                view.startLayoutAnimation()
                view.scheduleLayoutAnimation()
            } else {
                val animation = AnimationUtils.loadAnimation(context, animatorId)
                if(listener != null) {
                    animation.setAnimationListener(listener)
                }
                // -1 is the "not given" marker, so any other value, including 0, overrides the
                // resource's duration.
                if (duration != -1L) {
                    animation.duration = duration
                }

                view.startAnimation(animation)
            }
        }

        fun interface DesAnimeListener {
            fun shouldSkip(): Boolean
        }
    }

}
