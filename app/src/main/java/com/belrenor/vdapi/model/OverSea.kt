/*
 * Serializable wrapper for a nullable ChannelItem list held in default.
 */
package com.belrenor.vdapi.model

import java.io.Serializable
import java.util.LinkedList

data class OverSea(
    var default: LinkedList<ChannelItem>? = null
) : Serializable
