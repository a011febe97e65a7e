/*
 * Holds an optional linked list of ChannelItem entries under the property default.
 */
package com.belrenor.vdapi.model

import java.io.Serializable
import java.util.LinkedList

data class TaiwanArea(var default :LinkedList<ChannelItem>?= null) : Serializable {
}
