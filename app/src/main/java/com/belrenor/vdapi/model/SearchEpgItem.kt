/*
 * Holds one episode entry of a search result as a Serializable bean with public mutable fields
 * that default to zero, false or null.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class SearchEpgItem : Serializable {
    var id: Int? = 0
    var episode_number: Int? = 0
    var programme_id: Int? = 0
    var episode_type: EpisodeType.EpisodeGroupType? = null
    var subtitle: String? = null
    var sponsorship: String? = null
    var image_url: String? = null
    var image_url_l: String? = null
    var image_url_m: String? = null
    var image_url_s: String? = null
    var thumbnail_image_url: String? = null
    var title: String? = null
    var series_end_time: String? = null
    /**
     * The JvmName gives Java callers an isThe_end() getter instead of getThe_end(); watch_later
     * and free below follow the same pattern.
     */
    @get:JvmName("isThe_end")
    var the_end: Boolean? = false
    var un_login: Boolean? = false
    @get:JvmName("isWatch_later")
    var watch_later: Boolean? = false
    @get:JvmName("isFree")
    var free: Boolean? = false
    var brightcove_ref_id: String? = null
    var custom_player: CustomPlayer? = null
}
