/*
 * Draws a flat horizontal progress bar whose filled part is sized by a ConstraintLayout guideline
 * placed at progress / max. Values and colors come from XML attributes at inflation or later from
 * setProgressValues. Both paths end in updateViews, which moves the guideline, sets visibility and
 * recolors the two background images.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import app.resources.color.AppLayouts
import app.resources.color.DrawableIds
import app.resources.color.Styleables
import app.resources.color.ViewIds

class CustomNoPaddingProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private var max: Long = 0
    private var progress: Long = 0
    private var mainColor: Int = 0
    private var progressColor: Int = 0
    private val simpleName = this.javaClass.simpleName
    /**
     * When false, updateViews never makes the view visible; it only hides it when max or progress
     * is not positive.
     */
    private var isAlwaysShow: Boolean = true

    init {
        inflate(context, AppLayouts.widget_custom_no_padding_progressbar, this)

        val typedArray =
            context.theme.obtainStyledAttributes(attrs, Styleables.CustomNoPaddingProgressBar, 0, 0)
        try {
            max = typedArray.getInteger(Styleables.CustomNoPaddingProgressBar_max, 0)!!.toLong()
            progress =
                typedArray.getInteger(Styleables.CustomNoPaddingProgressBar_progress, 0)!!.toLong()
            // -1 marks an unset color; updateViews then restores the default drawable instead of
            // tinting.
            mainColor = typedArray.getResourceId(Styleables.CustomNoPaddingProgressBar_mainColor, -1)
            progressColor = typedArray.getResourceId(Styleables.CustomNoPaddingProgressBar_progressColor, -1)
            isAlwaysShow = typedArray.getBoolean(Styleables.CustomNoPaddingProgressBar_isAlwaysShow, true)
        } finally {
            typedArray.recycle()
        }

        updateViews()
    }

    /**
     * color is a color resource id, resolved with ContextCompat. mutate() gives this drawable its
     * own state so the tint does not spread to other views sharing the same resource. Drawable
     * types other than the three handled are left untouched.
     */
    fun Drawable.tintDrawable(color: Int){
        val drawable = this.mutate()
        if(drawable is GradientDrawable){
            drawable.setColor(ContextCompat.getColor(context, color))
        }else if(drawable is ShapeDrawable){
            drawable.paint.color = ContextCompat.getColor(context, color)
        }else if(drawable is ColorDrawable){
            drawable.color = ContextCompat.getColor(context, color)
        }
    }

    fun updateViews() {
        // A zero or negative max or progress hides the bar, which also avoids dividing by zero;
        // e.g. max 200 and progress 50 put the guideline at 0.25 of the width.
        if (max > 0 && progress > 0) {
            val percent: Float = progress.toFloat() / max.toFloat()
            val params = findViewById<Guideline>(ViewIds.guideline).layoutParams as LayoutParams
            params.guidePercent = percent
            // Reassigning the layout params makes the guideline request a new layout with the
            // changed percent.
            findViewById<Guideline>(ViewIds.guideline).layoutParams = params
            if(isAlwaysShow){
                visibility = View.VISIBLE;
            }
        }else{
            visibility = View.INVISIBLE
        }

        if(mainColor != -1){
            findViewById<ImageView>(ViewIds.main_progress_bar).background.tintDrawable(mainColor)
        }else{
            findViewById<ImageView>(ViewIds.main_progress_bar).background = resources.getDrawable(
                DrawableIds.bg_custom_no_padding_progressbar_main, null)
        }

        if(progressColor != -1){
            findViewById<ImageView>(ViewIds.vProgressBar).background.tintDrawable(progressColor)
        }else{
            findViewById<ImageView>(ViewIds.vProgressBar).background = resources.getDrawable(
                DrawableIds.bg_custom_no_padding_progressbar_progress, null)
        }
    }

    /**
     * max and progress default to 0, so a call without them hides the bar, while the colors
     * default to their current values.
     */
    fun setProgressValues(max: Long = 0L, progress: Long = 0L, mainColor:Int = this.mainColor, progressColor:Int = this.progressColor) {
        this.max = max
        this.progress = progress
        this.mainColor = mainColor
        this.progressColor = progressColor

        updateViews()
    }
}
