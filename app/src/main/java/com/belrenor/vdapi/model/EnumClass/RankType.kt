/*
 * Two ranking kinds, RANK and HOT, as a closed set of values.
 */
package com.belrenor.vdapi.model.EnumClass

enum class RankType {
    RANK,
    HOT
}
