/*
 * Wraps an optional list of TorbeRel entries, where null stays distinct from empty.
 */
package com.belrenor.vdapi.model

import java.io.Serializable
import java.util.LinkedList

data class TorbeRelList
(
        var quick_watch: LinkedList<TorbeRel>? = null

) : Serializable
