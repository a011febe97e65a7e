/*
 * Describes an event with text, images and a player field, plus nullable linked lists of its
 * programmes, episodes and gallery images typed by the EventProgrammeItem, EventEpisodeItem and
 * GalleryImageItem models. Only id is private, read through a getter that turns null into 0.
 * Nested bean classes repeat the programme, episode, player and gallery shapes with every field
 * public and nullable and no null fallbacks.
 */
package com.belrenor.vdapi.model

import java.io.Serializable
import java.util.LinkedList

class EventItem : Serializable {

    private var id: Int? = 0
    var title: String? = null
    var subtitle: String? = null
    var introduction: String? = null
    var introduction_html: String? = null
    var sponsorship: String? = null
    var action_name: String? = null
    var url_event_owner: String? = null
    var web_cover_image_url: String? = null
    var app_cover_image_url: String? = null
    var created_at: String? = null
    var updated_at: String? = null
    var player: String? = null
    /**
     * Non-null with a false default, unlike the Boolean? flags elsewhere; its JVM getter keeps the
     * name islive.
     */
    @get:JvmName("islive")
    var islive: Boolean = false
    /**
     * Each list stays null until assigned, so callers must check before iterating.
     */
    var event_programmes: LinkedList<EventProgrammeItem>? = null
    var event_episodes: LinkedList<EventEpisodeItem>? = null
    var gallery_images: LinkedList<GalleryImageItem>? = null

    // An unset id is reported as 0
    fun getId(): Int = if (id != null) id!! else 0

    fun setId(id: Int?) {
        this.id = id
    }


    class CustomPlayerBean : Serializable {

        var player: String? = null
        var url: String? = null
    }

    class GalleryImagesBean : Serializable {

        var image_url: String? = null
    }

    /**
     * Types sponsorship and series_end_time as Any?, where EventProgrammeItem uses String?, so
     * their values reach callers untyped.
     */
    class EventProgrammesBean : Serializable {

        var id: Int? = 0
        var title: String? = null
        var subtitle: String? = null
        var sponsorship: Any? = null
        var player: String? = null
        var image_url: String? = null
        var series_end_time: Any? = null
        var last_episode_id: Int? = 0
        var last_episode_sponsorship: String? = null
        var last_episode_image_url: String? = null
        @get:JvmName("isThe_end")
        var the_end: Boolean? = false
        var last_episode_image_url_l: String? = null
        var last_episode_image_url_m: String? = null
        var last_episode_image_url_s: String? = null
    }

    /**
     * free, live, un_login and watch_later are public Boolean? with is-prefixed JVM getters, so
     * unlike EventEpisodeItem a null here is returned as null, not false.
     */
    class EventEpisodesBean : Serializable {

        var id: Int? = 0
        var title: String? = null
        var programme_name: String? = null
        var programme_id: Int? = null
        var episode_number: Int? = null
        var series_end_time: Any? = null
        var status: Any? = null
        @get:JvmName("isWatch_later")
        var watch_later: Boolean? = false
        var image_url: String? = null
        var image_url_m: String? = null
        var image_url_l: String? = null
        var image_url_s: String? = null
        var brightcove_ref_id: String? = null
        var thumbnail_image_url: String? = null
        var created_at: String? = null
        var updated_at: String? = null
        @get:JvmName("isThe_end")
        var the_end: Boolean? = false
        @get:JvmName("isFree")
        var free: Boolean? = false
        @get:JvmName("isLive")
        var live: Boolean? = false
        @get:JvmName("isUn_login")
        var un_login: Boolean? = false
        var custom_player: CustomPlayerBean? = null


    }
}
