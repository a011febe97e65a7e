/*
 * Holds one particle's fixed position, radius, ARGB color and easing-curve index for
 * ParticleEffect.
 */
package com.talribex.fadeoutparticle

@Suppress("PrivatePropertyName")
internal class Particle(
    val x: Float,
    val y: Float,
    val size: Float,
    val color: Int,
    val easing: Int
) {
    override fun toString(): String = "[$x:$y] (${this@Particle.size}) #$color"
}
