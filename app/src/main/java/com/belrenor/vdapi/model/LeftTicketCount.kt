/*
 * Ticket count reply; quantity and status default to -1 until assigned.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class LeftTicketCount : Serializable {
    var tva_qunatity: Int? = -1
    var status_code: Int? = -1
    var message: String? = null
}
