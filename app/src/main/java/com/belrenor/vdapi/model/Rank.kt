/*
 * Holds one ranked entry: episode and programme ids, a video name, a link, the last episode's
 * synopsis and several image URL variants. Every property has a default, so it can be built empty.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

data class Rank(
    var is_ad: String? = null,
    var episode_id : Int = 0,
    var video_name : String? = null,
    var programme_id : Int = 0,
    var image_url: String? = null,
    var image_url_m: String? = null,
    var image_url_s: String? = null,
    var last_episode_image_url: String? = null,
    var last_episode_image_url_l: String? = null,
    var last_episode_image_url_m: String? = null,
    var last_episode_image_url_s: String? = null,
    var link: String? = null,
    var last_episode_synopsis : String? = null,
) : Serializable
