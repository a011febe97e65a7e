/*
 * Serializable reply holding a code, message and data, all nullable strings.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class IsRegisterAccount : Serializable {
    var code: String? = null
    var message: String? = null
    var data: String? = null
}
