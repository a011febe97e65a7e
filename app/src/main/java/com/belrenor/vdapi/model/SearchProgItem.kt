/*
 * Holds one programme entry of a search result, including copies of fields that describe its
 * latest episode, as a Serializable bean.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class SearchProgItem : Serializable {
    var id: Int? = 0
    var category_id: Int? = 0
    var image_url: String? = null
    var subtitle: String? = null
    var sponsorship: String? = null
    var player: String? = null
    /**
     * Unlike the other numeric fields, content_type is non-nullable, so it always holds a number,
     * 0 by default.
     */
    var content_type: Int = 0
    var last_episode_id: Int? = 0
    var series_end_time: String? = null
    var last_episode_sponsorship: String? = null
    var last_episode_image_url: String? = null
    var last_episode_image_url_l: String? = null
    var last_episode_image_url_m: String? = null
    var last_episode_image_url_s: String? = null
    var title: String? = null
    /**
     * The renamed getter gives Java callers an isThe_end() accessor.
     */
    @get:JvmName("isThe_end")
    var the_end: Boolean? = false
}
