/*
 * Groups an optional TaiwanArea and an optional OverSea value in a Serializable data class.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

data class Channels (var TW: TaiwanArea? = null, var oversea: OverSea? = null): Serializable
