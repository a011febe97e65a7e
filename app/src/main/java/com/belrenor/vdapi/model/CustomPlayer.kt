/*
 * Serializable because the Serializable EpgItem holds one; a playerid missing from the data stays
 * 0.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

/**
 * The player an item asks for instead of the app's own; playerid names it.
 */
class CustomPlayer : Serializable {
    var playerid: Int = 0
    var player: String? = null
    var url: String? = null
}
