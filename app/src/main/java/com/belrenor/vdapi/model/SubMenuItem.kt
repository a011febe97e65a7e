/*
 * Holds one menu entry's data: series text, image URLs in several sizes, last-episode details,
 * flags and player settings, all mutable and Serializable. Derived getters turn loosely typed or
 * string fields into values callers can use directly: a background image picked by fallback, a
 * numeric content rating, and two flags read from Int, String or Boolean.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class SubMenuItem : Serializable {
    var id: Int = 0
    var name: String? = null
    var synopsis: String? = null
    var year: String? = null
    var language: String? = null
    var prime_label: String? = null
    var subtitle: String? = null
    var title: String? = null
    var category_id: Int? = 0
    /**
     * Java callers see the getter as isScale rather than getScale.
     */
    @get:JvmName("isScale")
    var scale: Boolean = false
    var app_cover_image_url: String? = null
    var image_url: String? = null
    /**
     * Readable anywhere, but the medium and small image URLs can only be assigned from inside this
     * class.
     */
    var image_url_m: String? = null
        private set
    var image_url_s: String? = null
        private set
    var last_episode_id: Int? = 0
    var last_episode_image_url: String? = null
    var last_episode_image_url_l: String? = null
    var last_episode_image_url_m: String? = null
    var last_episode_image_url_s: String? = null
    /**
     * Renames the Java accessors to getLastEpisodeTitle and setLastEpisodeTitle.
     */
    @get:JvmName("getLastEpisodeTitle")
    @set:JvmName("setLastEpisodeTitle")
    var last_episode_title: String? = null
    var flavour_text: String? = null
    var last_episode_sponsorship: String? = null
    @get:JvmName("getLastEpisodeSynopsis")
    @set:JvmName("setLastEpisodeSynopsis")
    var last_episode_synopsis: String? = null
    var template_grid: String? = null
    var series_end_time: String? = null
    var sponsorship: Any? = null
    var isSpecial: Boolean = false
    var item_type: String? = null
    private var status_mainimage: Any? = null
    private var the_end: Any? = null
    var colPosition: Int = -1
    var custom_player: CustomPlayer? = null
    var player: String? = null

    //    :::: 設定 內部橫幅背景圖
    val backgroundImageURI: String?
        get() {
            // Uses the first non-empty choice of image_url, then app_cover_image_url, and finally
            // last_episode_image_url_l, which may itself be null or empty; for example, image_url
            // "" with cover "a.jpg" gives "a.jpg".
            if (image_url != null && image_url!!.isNotEmpty()) {
                return image_url
            } else if (app_cover_image_url != null && app_cover_image_url!!.isNotEmpty()) {
                return app_cover_image_url
            } else {
                return last_episode_image_url_l
            }
        }

    /**
     * Parses the raw string rating: "12" gives 12, while null or a non-number such as "abc" gives
     * 0; the parse failure is only printed.
     */
    fun getContent_rating(): Int {
        var rating = 0
        if (content_rating != null) {
            try {
                rating = Integer.parseInt(content_rating!!)
            } catch (e: NumberFormatException) {
                println("Could not parse $e")
            }

        }
        return rating
    }

    /**
     * Kept as a raw string and read only through getContent_rating.
     */
    private var content_rating: String? = null

    /**
     * Reads as an empty string, never null, when unset; the setter stores whatever it is given,
     * null included.
     */
    var content_type: String? = null
        get() = if (field == null) "" else field
        set(type) {
            field = type
        }

    /**
     * Treats Int 1, String "1" or Boolean true as true; anything else, such as 2, "true" or null,
     * reads as false.
     */
    val isStatus_mainimage: Boolean
        get() {
            if (status_mainimage == null) {
                return false
            } else if (status_mainimage is Int) {
                return status_mainimage as Int == 1
            } else if (status_mainimage is String) {
                return (status_mainimage as String) == "1"
            } else if (status_mainimage is Boolean) {
                return (status_mainimage as Boolean)
            } else {
                return false
            }
        }

    /**
     * Only Boolean values can be stored here, and a null reads back as false.
     */
    fun setStatus_mainimage(status_mainimage: Boolean?) {
        this.status_mainimage = status_mainimage
    }

    /**
     * Follows the same Int, String and Boolean rules as isStatus_mainimage.
     */
    val isThe_end: Boolean
        get() {
            if (the_end == null) {
                return false
            } else if (the_end is Int) {
                return the_end as Int == 1
            } else if (the_end is String) {
                return (the_end as String) == "1"
            } else if (the_end is Boolean) {
                return (the_end as Boolean)
            } else {
                return false
            }
        }

    fun setThe_end(end: Boolean?) {
        the_end = end
    }
}
