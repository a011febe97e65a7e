/*
 * Response listing tickets already used, with each QueryListUsed row giving the episode, quantity,
 * title and creation and expiry times as strings, plus the remaining count in left.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class UseTicketHistory : Serializable {
    var status_code: Int? = -1
    var message: String? = null
    var query_list_used: List<QueryListUsed>? = null
    var left: Int? = -1

    class QueryListUsed : Serializable {
        var used_quantity: String? = null
        var episode_id: String? = null
        var created_at: String? = null
        var expired_at: String? = null
        var title: String? = null

    }
}
