/*
 * Serializable search result whose loosely typed JSON values are turned into plain types by its
 * getters. Flags stored as Any? become Boolean through a when over their runtime type. IDs held as
 * strings become Int, with 0 for any value that is missing or cannot be parsed. Most other fields
 * can be read from outside but only set inside the class.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class GlobalSearchItem : Serializable {
    var category: String? = null
        private set
    private var the_end: Any? = null
    var item_type: String? = null
        private set
    var suggest_text_1: String? = null
        private set
    var suggest_text_2: String? = null
        private set
    var suggest_result_card_image: String? = null
        private set
    private var suggest_intent_action: String? = null

    private var channel_id: String? = null
    private var episode_id: String? = null
    private var programme_id: String? = null
    private var suggest_content_type: Any? = null
    var suggest_production_year: String? = null
        private set

    private var suggest_duration: Any? = null
    private var suggest_is_live: Any? = null

    // the flag may arrive as a boolean, a number or a string
    fun getIsLive(): Boolean {
        val result = when (suggest_is_live) {
            is Boolean -> suggest_is_live as Boolean
            is Int -> suggest_is_live == 1
            // Gson reads a JSON number into an untyped field as a Double.
            is Double -> suggest_is_live == 1.0
            is String -> suggest_is_live == "1"
            else -> false
        }
        return result
    }

    /**
     * Same rules as getIsLive: only true, the number 1 or the string "1" count; "true" or 1L
     * give false.
     */
    fun getThe_end(): Boolean {
        val result = when (the_end) {
            is Boolean -> the_end as Boolean
            is Int -> the_end == 1
            is Double -> the_end == 1.0
            is String -> the_end == "1"
            else -> false
        }
        return result
    }

    //helper methods
    fun getChannel_id(): Int {
        val id = channel_id
        if (id != null) {
            try {
                return id.toInt()
            } catch (ignored: NumberFormatException) {
            }

        }
        return 0
    }

    /**
     * Parses the same way as getChannel_id, so 0 again covers both absent and malformed values.
     */
    fun getEpisode_id(): Int {
        val id = episode_id
        if (id != null) {
            try {
                return id.toInt()
            } catch (ignored: NumberFormatException) {
            }

        }
        return 0
    }

    fun getProgramme_id(): Int {
        val id = programme_id
        if (id != null) {
            try {
                return id.toInt()
            } catch (ignored: NumberFormatException) {
            }

        }
        return 0
    }
}
