/*
 * Latest-episode summary: subtitle, image URL, numeric id, and episode number kept as text.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

data class LastEpisodeInfo(
        var sub_title: String? = null,
        var image_url: String? = null,
        var episode_id: Int = 0,
        var episode_number: String? = null
) : Serializable
