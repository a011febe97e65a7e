/*
 * Describes one related item with nullable text, ids defaulting to zero and an optional episode
 * list.
 */
package com.belrenor.vdapi.model

import java.io.Serializable
import java.util.LinkedList

data class TorbeRel(

        var title: String? = null,
        var subtitle: String? = null,
        var image_url: String? = null,
        var content_type: Int = 0,
        var programme_id: Int = 0,

        var last_episodeid_list: LinkedList<LastEpisodeInfo>? = null

) : Serializable
