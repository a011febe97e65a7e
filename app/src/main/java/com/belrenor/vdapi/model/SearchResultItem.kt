/*
 * Groups a search response's status and message with four nullable result lists: programmes,
 * episodes, stars and events.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class SearchResultItem : Serializable {
    var message: String? = null
    var status_code: String? = null
    var programme: MutableList<SearchProgItem>? = null
    var episode: MutableList<SearchEpgItem>? = null
    var star: MutableList<SearchStarItem>? = null
    var event: MutableList<SearchEventItem>? = null

    /**
     * Returns 0 when programme is null, so despite the Int? type this never returns null.
     */
    fun getProgrammeSize():Int? {
        return programme?.size ?: 0
    }

    fun getEventSize():Int {
        return event?.size ?: 0
    }
}
