/*
 * Holds one episode of an event. Four fields, id, programme_id, free and un_login, are private and
 * read through getters that turn null into 0 or false, while their setters still accept null; the
 * other properties are returned as stored.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class EventEpisodeItem : Serializable {

    private var id: Int? = 0
    var title: String? = null
    var programme_name: String? = null
    private var programme_id: Int? = null
    var episode_number: Int? = 0
    var series_end_time: String? = null
    var status: String? = null
    var watch_later: Boolean? = false
    var image_url: String? = null
    var image_url_m: String? = null
    var image_url_l: String? = null
    var image_url_s: String? = null
    var content_type: String? = null
    var brightcove_ref_id: String? = null
    var thumbnail_image_url: String? = null
    var created_at: String? = null
    var updated_at: String? = null
    /**
     * JvmName makes the Java getter isThe_end instead of getThe_end; live below gets isLive the
     * same way.
     */
    @get:JvmName("isThe_end")
    var the_end: Boolean? = false
    private var free: Boolean? = false
    @get:JvmName("isLive")
    var live: Boolean? = false
    private var un_login: Boolean? = false
    var custom_player: CustomPlayer? = null

    // Unset values fall back to 0 / false
    fun getId(): Int = if (id != null) id!! else 0

    fun setId(id: Int?) {
        this.id = id
    }

    /**
     * programme_id starts as null rather than 0, yet still reads as 0 here.
     */
    fun getProgramme_id(): Int = if (programme_id != null) programme_id!! else 0

    fun setProgramme_id(programme_id: Int?) {
        this.programme_id = programme_id
    }

    fun isFree(): Boolean = if (free != null) free!! else false

    fun setFree(free: Boolean?) {
        this.free = free
    }

    fun getUn_login(): Boolean = if (un_login != null) un_login!! else false

    fun setUn_login(un_login: Boolean?) {
        this.un_login = un_login
    }

    /**
     * Unlike isFree, this returns watch_later as stored, so callers may get null.
     */
    fun isWatch_later(): Boolean? = watch_later
}
