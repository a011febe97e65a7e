/*
 * Serializable programme record with lists of cast, episode types, gallery images and tags, plus
 * many nullable strings.
 */
package com.belrenor.vdapi.model

import java.io.Serializable
import java.util.LinkedList

class ProgrammeItem : Serializable {
    var app_cover_image_url: String? = null
    var cast: LinkedList<ProgCastItem>? = null
    var content_rating: Int = 0
    var content_type: String? = null
    var created_at: String? = null
    var episode_types: LinkedList<EpisodeType>? = null
    var episode_updated_at: String? = null
    var extra_actors: String? = null
    var extra_desc: String? = null
    var gallery_images: LinkedList<GalleryImageItem>? = null
    var image_url: String? = null
    var item_type: String? = null
    var language: String? = null
    var last_episode_image_url: String? = null
    var last_episode_image_url_l: String? = null
    var last_episode_image_url_m: String? = null
    var last_episode_image_url_s: String? = null
    var last_episode_sponsorship: String? = null
    var player: String? = null
    var prime_label: String? = null
    /**
     * Typed Any, so whatever is stored here must itself be Serializable or serializing this object
     * fails.
     */
    var series_end_time: Any? = null
    var sponsorship: Any? = null
    var submenu_title: String? = null
    var subtitle: String? = null
    var synopsis: String? = null
    var tags: LinkedList<String>? = null
    var title: String? = null
    var updated_at: String? = null
    var year: String? = null
    /**
     * Kept nullable, but getId turns a null id into 0, so callers get a plain Int.
     */
    private var id: Int? = 0
    var category_id: Int? = 0
    var last_episode_id: Int? = 0
    /**
     * Renames the JVM getter to isThe_end, so Java callers see a boolean-style name instead of
     * getThe_end.
     */
    @get:JvmName("isThe_end")
    var the_end: Boolean? = false

    fun getId(): Int = id ?: 0

    fun setId(id: Int) {
        this.id = id
    }
}
