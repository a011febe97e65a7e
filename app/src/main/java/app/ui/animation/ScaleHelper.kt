/*
 * Scales sizes, margins, padding and text to the current display, measured against a reference of
 * 960 by 540 dp at density 2. The constructor reads the display metrics once and derives per-axis
 * scale factors, with orientation taken into account, plus the larger of the two. Dimension
 * helpers scale a dp value by that larger factor and convert it to pixels. Layout-param sizes are
 * scaled by the per-axis factors directly. When enabled is false, each method returns its input
 * unchanged or leaves the view untouched.
 */
package app.ui.animation

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

class ScaleHelper {
    private val tag = ScaleHelper::class.java.simpleName

    private var enabled = true

    private var defaultDpWidth = 0f
    private var defaultDpHeight = 0f
    private var baseDensity = 0f

    private var context: Context? = null
    private var display: Display? = null
    private var metrics: DisplayMetrics? = null

    private var density = 0f
    private var scaleWidth = 0f
    private var scaleHeight = 0f
    private var scale = 0f

    constructor(context: Context) {
        this.context = context
        this.defaultDpWidth = 960f
        this.defaultDpHeight = 540f

        this.baseDensity = 2f
        // Metrics are read once here, so scale factors do not follow later display or rotation
        // changes.
        this.display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        this.metrics = DisplayMetrics()
        if (this.metrics != null) {
            val d = this.display
            d?.getMetrics(this.metrics)
            this.density = this.metrics!!.density
        }
        if (this.metrics != null) {
            val dpWidth = this.metrics!!.widthPixels / this.density
            val dpHeight = this.metrics!!.heightPixels / this.density
            // The longer side is compared with 960 and the shorter with 540. A 1920x1080 px screen
            // at density 3 is 640x360 dp, which gives 0.666 on both axes.
            var scaleW = if (dpWidth >= dpHeight) dpWidth / this.defaultDpWidth
            else dpWidth / this.defaultDpHeight

            var scaleH = if (dpWidth >= dpHeight) dpHeight / this.defaultDpHeight
            else dpHeight / this.defaultDpWidth

            // Each factor is rounded down to two decimals, so 0.666 becomes 0.66.
            scaleW = Math.floor((scaleW * 100f).toDouble()).toFloat() / 100f
            scaleH = Math.floor((scaleH * 100f).toDouble()).toFloat() / 100f
            this.scaleWidth = scaleW
            this.scaleHeight = scaleH
            // scale is the larger factor and feeds resizeValue. scaleWidth and scaleHeight serve
            // only layout params and text scaling.
            this.scale = if (scaleW >= scaleH) scaleW else scaleH
        }
    }

    /**
     * For example, a density of 3 gives 1.5 against the reference density of 2.
     */
    fun getDensityRatio(): Float {
        return this.density / this.baseDensity
    }

    /**
     * Upper bounds are inclusive, so 2.625 maps to xxhdpi. A density of 0 or anything above 4
     * returns null.
     */
    fun getDensityName(): String? {
        val density = this.density
        return if ((density > 0) && (density <= 0.75)) {
            "ldpi"
        } else if ((density > 0.75) && (density <= 1.0)) {
            "mdpi"
        } else if ((density > 1.0) && (density <= 1.5)) {
            "hdpi"
        } else if ((density > 1.5) && (density <= 2.0)) {
            "xhdpi"
        } else if ((density > 2.0) && (density <= 3.0)) {
            "xxhdpi"
        } else if ((density > 3.0) && (density <= 4.0)) {
            "xxxhdpi"
        } else null
    }

    /**
     * value is in dp and is scaled and truncated before conversion. For example, 16 dp at scale
     * 0.66 becomes 10 dp, then 30 px at density 3.
     */
    fun resizeDimension(value: Int): Int {
        val resize = resizeValue(value)
        // Convert the dps to pixels, based on density scale
        val pixel = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            resize.toFloat(),
            context!!.resources.displayMetrics
        ).toInt()
        return pixel
    }

    fun resizeValue(value: Int): Int {
        // toInt truncates toward zero, so small values can collapse to 0.
        return if (!this.enabled) value else (value * this.scale).toInt()
    }

    /**
     * Only sizes of 0 or more are scaled, because MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
     * negative and stay as they are. These sizes are already pixels, so they are scaled without dp
     * conversion.
     */
    fun resizeLayoutParams(view: View) {
        if (!this.enabled) {
            return
        }
        val params = view.layoutParams
        val width = params.width
        val height = params.height
        if (width >= 0) {
            val paramW = (width * this.scaleWidth).toInt()
            params.width = paramW
        }
        if (height >= 0) {
            val paramH = (height * this.scaleHeight).toInt()
            params.height = paramH
        }
        view.layoutParams = params
    }

    fun resizeAndApplyMarginAll(view: View, value: Int) {
        this.resizeLayoutParams(view)
        this.applyMarginAll(view, value)
    }

    /**
     * Existing sizes are scaled as pixels, while the margin arguments are dp values that go
     * through resizeDimension.
     */
    fun resizeAndApplyMargins(view: View, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        this.resizeLayoutParams(view)
        this.applyMargins(view, left, top, right, bottom)
    }

    fun applyMarginAll(view: View, value: Int) {
        this.applyMargins(view, value, value, value, value)
    }

    fun applyMargins(view: View, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        if (!this.enabled) {
            return
        }
        // This throws ClassCastException when the view's params are not MarginLayoutParams. All
        // four existing margins are replaced, and a 0 argument sets that margin to 0.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        val l = if (left != 0) resizeDimension(left) else 0
        val t = if (top != 0) resizeDimension(top) else 0
        val r = if (right != 0) resizeDimension(right) else 0
        val b = if (bottom != 0) resizeDimension(bottom) else 0
        params.setMargins(l, t, r, b)
        view.layoutParams = params
    }

    fun applyPaddingAll(view: View, value: Int) {
        this.applyPadding(view, value, value, value, value)
    }

    /**
     * All four sides are replaced, so an omitted side loses any padding it had.
     */
    fun applyPadding(view: View, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        if (!this.enabled) {
            return
        }
        val l = if (left != 0) resizeDimension(left) else 0
        val t = if (top != 0) resizeDimension(top) else 0
        val r = if (right != 0) resizeDimension(right) else 0
        val b = if (bottom != 0) resizeDimension(bottom) else 0
        view.setPadding(l, t, r, b)
    }

    /**
     * Pixel size divided by density gives dp, which is scaled by scaleWidth and applied as sp. For
     * example, 30 px at density 3 gives 10, times 0.66, which is 6.6 sp. Each call scales the
     * current size again.
     */
    fun scaleTextSize(textView: TextView) {
        if (!this.enabled) {
            return
        }
        textView.setTextSize(
            (textView.textSize / this.density * this.scaleWidth)
        )
    }

    /** Sets the text size in sp, scaled like the other dimensions. */
    fun setTextSize(textView: TextView, size: Int) {
        // Uses the larger factor and truncates, so 14 at scale 0.66 becomes 9 sp. When disabled,
        // the size is applied unscaled rather than skipped.
        textView.textSize = resizeValue(size).toFloat()
    }
}
