/*
 * Holds one programme of an event together with details of its latest episode. Only id is private,
 * and getId turns null into 0.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class EventProgrammeItem : Serializable {


    private var id: Int? = 0
    var title: String? = null
    var subtitle: String? = null
    var sponsorship: String? = null
    var player: String? = null
    var image_url: String? = null
    var series_end_time: String? = null
    var last_episode_id: Int? = 0
    var last_episode_sponsorship: String? = null
    var last_episode_image_url: String? = null
    @get:JvmName("isThe_end")
    var the_end: Boolean? = false
    var last_episode_image_url_l: String? = null
    var last_episode_image_url_m: String? = null
    var last_episode_image_url_s: String? = null

    // An unset id is reported as 0
    fun getId(): Int = if (id != null) id!! else 0

    /**
     * Unlike the other models' id setters, this takes a non-null Int, so id can't be set to null
     * through it.
     */
    fun setId(i: Int) {
        id = i
    }
}
