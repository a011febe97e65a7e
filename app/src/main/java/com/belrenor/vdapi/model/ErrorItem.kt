/*
 * Carries a status code, defaulting to -1, and a message.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class ErrorItem : Serializable {
    var status_code: Int? = -1
    var message: String? = ""
}
