/*
 * Mutable holder of a time string and a nullable received flag.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class RecordQRCodeErrorModel : Serializable {
    var time: String? = null
    var received: Boolean? = null
}
