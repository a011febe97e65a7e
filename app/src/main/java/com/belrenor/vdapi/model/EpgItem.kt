/*
 * A data holder filled from the video API's JSON by Gson field names, so the snake_case names must
 * match the answer's keys; numbers it omits stay 0 and the nested objects stay null.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

/**
 * One episode as the video API gives it, with its Brightcove ids and its neighbours.
 */
class EpgItem : Serializable {
    var id: Int = 0
    var title: String? = null
    var synopsis: String? = null
    var programme_id: Int = 0
    var programme_name: String? = null
    var image_url_m: String? = null
    var image_url_l: String? = null
    var episode_number: Int = 0
    var film_length: Long = 0
    var time_played: Long = 0
    var content_rating: Int = 0
    var un_login: Boolean = false
    var brightcove_id: String? = null
    var media_account: String? = null
    var media_policy: String? = null
    var previous_next: PreviousNext? = null
    var custom_player: CustomPlayer? = null

    class PreviousNext : Serializable {
        /**
         * Nullable, unlike the other ids, so a missing neighbour is null rather than 0.
         */
        var next_episode_id: Int? = null
        var previous_episode_id: Int? = null
    }
}
