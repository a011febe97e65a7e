/*
 * Data class of x, y, width and height, each -1.0 until set.
 */
package com.belrenor.vdapi.model

data class PositionInfo (
        var x: Double = -1.0,
        var y: Double = -1.0,
        var width: Double = -1.0,
        var height: Double = -1.0
)
