/*
 * Request body naming the episode to use a ticket on; it defaults to -1.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class UseTicketParams : Serializable {
    var episode_id: Int = -1
}
