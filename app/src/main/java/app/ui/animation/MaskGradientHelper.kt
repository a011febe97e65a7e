/*
 * Paints an ImageView's background with a left-to-right, four-color GradientDrawable whose
 * drawable level sets how far the gradient reaches. The two methods differ only in their color
 * stops. The des variant repeats its first color three times before the fourth color, and the home
 * variant uses four separate colors.
 */
package app.ui.animation

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.resources.color.ColorResources

class MaskGradientHelper {
    companion object {
        fun setDesMaskGradient(mContext: Context, view: ImageView, level: Int) {
            // Four colors are spaced at 0, 1/3, 2/3 and 1 of the gradient. Three equal leading
            // stops keep the first color solid for two thirds of the gradient, and it then blends
            // into the fourth color over the last third.
            val dw = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    ContextCompat.getColor(mContext, ColorResources.des_mask_gradient_bg_1),
                    ContextCompat.getColor(mContext, ColorResources.des_mask_gradient_bg_1),
                    ContextCompat.getColor(mContext, ColorResources.des_mask_gradient_bg_1),
                    ContextCompat.getColor(mContext, ColorResources.des_mask_gradient_bg_4)
                )
            )

            // With useLevel on, the linear gradient ends at level/10000 of the width. On a 200 px
            // view, level 5000 finishes the gradient at 100 px and fills the rest with the last
            // color.
            dw.setUseLevel(true)
            dw.setLevel(level)
            view.setBackground(dw)
        }

        fun setHomeMaskGradient(mContext: Context, view: ImageView,
                                level: Int) {
            // The home mask shades through four distinct colors across the same level-limited
            // extent.
            val dw = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    ContextCompat.getColor(mContext, ColorResources.home_mask_gradient_bg_1),
                    ContextCompat.getColor(mContext, ColorResources.home_mask_gradient_bg_2),
                    ContextCompat.getColor(mContext, ColorResources.home_mask_gradient_bg_3),
                    ContextCompat.getColor(mContext, ColorResources.home_mask_gradient_bg_4)
                )
            )

            dw.setUseLevel(true)
            dw.setLevel(level)
            view.setBackground(dw)
        }
    }
}
