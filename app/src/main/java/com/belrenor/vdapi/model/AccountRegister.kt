/*
 * Holds token fields as nullable strings; expires_in stays private text, written as-is by
 * setExpires_in and parsed only when getExpires_in reads it.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class AccountRegister : Serializable {
    var access_token: String? = null
    var token_type: String? = null
    private var expires_in: String? = null
    var refresh_token: String? = null
    var created_at: String? = null

    // Parsed value of expires_in, 0 when missing or not a number
    fun getExpires_in(): Int {
        var re = 0
        expires_in?.let {
            re = try {
                // A padded value such as " 3600" also fails toInt here and reads as 0.
                it.toInt()
            } catch (e: NumberFormatException) {
                0
            }
        }
        return re
    }

    fun setExpires_in(expires_in: String?) {
        this.expires_in = expires_in
    }
}
