/*
 * Result of using a ticket: message, status, required quantity and remaining count.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class UseTicketResponse : Serializable {
    var message: String? = null
    private var status_code: Int? = -1
    var need_quantity: Int? = -1
    var left: Int? = -1


    /**
     * Starts at -1, but a null status reads as 0.
     */
    fun getStatus_code(): Int {
        return if (status_code != null) {
            status_code!!
        } else 0
    }

    fun setStatus_code(status_code: Int?) {
        this.status_code = status_code
    }
}
