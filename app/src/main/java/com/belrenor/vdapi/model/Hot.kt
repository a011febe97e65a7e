/*
 * Serializable data class for one trending video entry: episode and programme ids, image URLs at
 * several sizes, link and synopsis. Every parameter has a default, so it can be built with no
 * arguments, and equality compares all sixteen fields.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

data class Hot(
        var video_name: String? = null,
        var episode_id: Int = 0,
        var video_id: String? = null,
        var viewed: String? = null,
        var programme_id: Int = 0,
        var image_url: String? = null,
        var image_url_m: String? = null,
        var image_url_s: String? = null,
        var last_episode_image_url: String? = null,
        var last_episode_image_url_l: String? = null,
        var last_episode_image_url_m: String? = null,
        var last_episode_image_url_s: String? = null,
        var sub_category_id_135: Boolean = false,
        var link: String? = null,
        var link_type: String? = null,
        var synopsis: String? = null
) : Serializable
