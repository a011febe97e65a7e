/*
 * Turns a snapshot of a view into a grid of colored dots and draws a dissolve whose cut line
 * sweeps from the right edge past the left. A multiplied gradient erases the content just right of
 * the cut, and there the sampled particles drift and fade more the further the cut has moved past
 * them. burst supplies the particles, and setBounds supplies the width that draw depends on.
 */
package com.talribex.fadeoutparticle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import java.util.LinkedList
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.random.Random

@Suppress("PrivatePropertyName")
internal class ParticleEffect(private val scale: Float) {
    @Suppress("JoinDeclarationAndAssignment")
    private var particles: LinkedList<Particle>? = null
    private val bounds = RectF()
    private val particlePaint = Paint()
    private val gradientPaint: Paint
    private val shaderMatrix = Matrix()

    init {
        gradientPaint = Paint().apply {
            // The gradient runs from white at x 0 to transparent 10 dp to the right, clamped
            // beyond. MULTIPLY multiplies source and destination per channel, alpha included, so
            // white keeps the content and transparent clears it.
            shader = LinearGradient(
                0f, 0f,
                scaledSize(10f), 0f,
                Color.WHITE, Color.TRANSPARENT,
                Shader.TileMode.CLAMP
            )
            @Suppress("DEPRECATION")
            xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
        }
    }

    private fun drawParticles(canvas: Canvas, viewWidth: Float, cutX: Float) {
        particles?.let { particles ->
            val maxVerticalOffset = scaledInt(3 + 5)
            val verticalAmplitude = scaledInt(2)
            particles.forEach { particle ->
                if (particle.x > cutX) {
                    val offsetX = particle.x - cutX
                    val progress = normalizedProgress(offsetX, viewWidth)
                    particlePaint.color = particle.color
                    particlePaint.alpha = (particlePaint.alpha * invert(progress)).toInt()
                    val size = (3f - particle.size) / 2f
                    // Gives each particle a fixed offset in [-8, 8) from its grid position; e.g. x
                    // 10 and y 4 give 22 % 16 - 8 = -2.
                    val amplitude = (particle.x + particle.y * 3) % 16 - 8
                    val x = particle.x + maxVerticalOffset * progress * size
                    val y = particle.y + verticalAmplitude * amplitude * easeValue(progress, particle.easing)
                    canvas.drawCircle(x, y, particle.size, particlePaint)
                }
            }
        }
    }

    private fun spawnParticles(bitmap: Bitmap) {
        val step = scaledInt(3).toFloat()
        val startY = step / 2f
        // Grid cells are 3 dp apart, and coerceAtLeast(1) keeps at least one row and one column;
        // e.g. scale 2 gives 6 px steps, so a 600 x 300 view gets 100 x 50 cells.
        val height = (bounds.height() / step).toInt().coerceAtLeast(1)
        val width = (bounds.width() / step).toInt().coerceAtLeast(1)
        val particlesList = LinkedList<Particle>()

        particles = particlesList
        var y = startY

        repeat(height) {
            var x = 0f

            repeat(width) {
                val size = Random.nextDouble(1.0, 2.0).toFloat()
                // Halving the coordinates maps view pixels into the half-scale snapshot made by
                // burst; the alpha is then scaled by size * 0.5, a factor between 0.5 and 1.
                val color = scaleAlpha(sampleColor(bitmap, (x * 0.5f).toInt(), (y * 0.5f).toInt(), 3), size * 0.5f)

                if (!isTransparent(color)) {
                    particlesList.add(Particle(x, y, scaledSize(size), color, Random.nextInt(0, 5)))
                }

                x += step
            }

            y += step
        }
    }

    private fun sampleColor(bitmap: Bitmap, x: Int, y: Int, sampleToCheckZero: Int): Int {
        val safeX = maxOf(0, x - sampleToCheckZero)
        val sample = bitmap.getPixel(safeX, y)
        // Reads the pixel sampleToCheckZero columns left of x and, while that pixel is 0, retries
        // one column closer; e.g. x 10 reads column 7, then 8, 9 and 10. It stops early at column
        // 0.
        if (safeX == 0 || sampleToCheckZero == 0 || sample != 0) return sample
        return sampleColor(bitmap, x, y, sampleToCheckZero - 1)
    }

    // Each particle picks one of these curves for its vertical drift
    @Suppress("NON_EXHAUSTIVE_WHEN")
    private fun easeValue(input: Float, easing: Int): Float = when (easing) {
        // Each curve runs from about 0 at input 0 to about 1 at input 1; this one first dips below
        // 0, e.g. -0.0875 at input 0.5.
        0 -> (input * 2.7f - 1.7f) * (input * input)
        1 -> -2.0.pow((-10.0 * input)) + 1.0
        2 -> sqrt(1.0 - ((input - 1.0) * (input - 1.0)))
        3 -> 1f - kotlin.math.cos(input * (kotlin.math.PI / 2))
        4 -> input.pow(3)
        else -> 2.0.pow((10.0 * (input - 1.0)))
    }.toFloat()

    private fun invert(ratio: Float) = 1 - ratio
    private fun clampDistance(distance: Float): Float = distance.coerceAtMost(scaledSize(128f))
    private fun normalizedProgress(offsetX: Float, viewWidth: Float): Float = (offsetX / clampDistance(viewWidth)).coerceAtMost(1f)
    private fun scaledSize(size: Float): Float = scale * size
    private fun scaledInt(int: Int): Int = (scale * int).toInt()

    fun draw(canvas: Canvas, progress: Float) {
        if (progress == 0f) return
        val viewWidth = bounds.width()
        val maxDistance = clampDistance(viewWidth)
        // Example: with width 1000 px and scale 2 the cap is 256 px. Progress 0 puts the cut at
        // 1000, the right edge, and progress 1 puts it at -256, so by the end every particle is a
        // full cap past the cut and fully faded.
        val distance = (1f - progress * (maxDistance / viewWidth + 1f)) * viewWidth
        shaderMatrix.reset()
        shaderMatrix.postTranslate(distance, 0f)
        gradientPaint.shader.setLocalMatrix(shaderMatrix)
        canvas.drawRect(bounds, gradientPaint)
        if (particles != null) {
            drawParticles(canvas, viewWidth, distance)
        }
    }

    fun setBounds(left: Int, top: Int, right: Int, bottom: Int) = bounds.set(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat())

    fun burst(view: View?) {
        view?.createSnapshot(0.5f)?.let { snapshot ->
            spawnParticles(snapshot)
            // Particles keep only the sampled colors, so the snapshot can be recycled; a failed
            // snapshot leaves the particles unchanged.
            snapshot.recycle()
        }
    }
}
