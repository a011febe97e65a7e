package com.talribex.fadeoutparticle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewTreeObserver

/**
 * Registers a one-shot pre-draw listener on this view.
 * The listener is automatically removed after the first callback.
 */
internal fun View.runOnNextPreDraw(callback: () -> Unit) {
    val view = this
    view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The listener is removed before the callback runs, so it fires once even if the
            // callback causes another draw.
            view.viewTreeObserver.removeOnPreDrawListener(this)
            callback.invoke()
            // Returning true lets the current frame draw.
            return true
        }
    })
}

/**
 * Creates a scaled bitmap snapshot of this view's current drawn state.
 * Returns null if allocation fails (e.g. out of memory).
 */
internal fun View.createSnapshot(scale: Float): Bitmap? {
    return runCatching {
        val widthPx = (width * scale).toInt()
        val heightPx = (height * scale).toInt()
        // createBitmap throws on a zero width or height, as it does on allocation failure, so an
        // unlaid view also yields null.
        Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
    }.getOrNull()?.also { bitmap ->
        Canvas(bitmap).apply {
            scale(scale, scale)
            // Offsets the scroll so the snapshot matches what is on screen.
            translate(-scrollX.toFloat(), -scrollY.toFloat())
            this@createSnapshot.draw(this)
            setBitmap(null)
        }
    }
}

/** Returns true if the color is fully transparent. */
internal fun isTransparent(color: Int): Boolean = (color ushr 24) == 0

/** Scales the alpha channel of a color by [factor], preserving RGB. */
internal fun scaleAlpha(color: Int, factor: Float): Int {
    // ushr avoids sign extension of the alpha byte; 0xFF with factor 0.75 gives 191.
    val alpha = ((color ushr 24) * factor).toInt()
    return (color and 0x00FFFFFF) or (alpha shl 24)
}
