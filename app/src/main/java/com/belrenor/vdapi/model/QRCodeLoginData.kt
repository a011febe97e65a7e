package com.belrenor.vdapi.model

import java.io.Serializable

class QRCodeLoginData : Serializable {
    var message: String? = null

    // Field name is the serialized key; accessors keep camel-case names
    @get:JvmName("getStatusCode") @set:JvmName("setStatusCode")
    var status_code: Int? = 0

    /**
     * No defaults here: id and refresh_token must both be passed, though either may be null.
     */
    data class QRCodeLoginParse(
            var id: String?,
            var refresh_token: String?
    )
}
