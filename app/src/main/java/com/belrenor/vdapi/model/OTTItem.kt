/*
 * Holds one image resource id, defaulting to -1 when none is given.
 */
package com.belrenor.vdapi.model

data class OTTItem(
    val imageResource: Int = -1
)
