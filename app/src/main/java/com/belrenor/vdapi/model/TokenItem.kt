/*
 * Carries a token response with access and refresh tokens, type, creation time and expiry, plus a
 * status code and message. It also gives null-safe numeric views of the expiry and the status.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class TokenItem : Serializable {
    var access_token: String? = null
    var refresh_token: String? = null
    var created_at: String? = null
    var token_type: String? = null
    var id: String? = null
        set(s) {
            field = s
        }
    var status_code: String? = null

    var message: String? = null

    private var expires_in: Int? = 0

    /**
     * A null expiry reads as 0.
     */
    fun getExpires_in(): Int {
        return if (expires_in != null) {
            expires_in!!
        } else {
            0
        }
    }

    fun setExpires_in(expires_in: Int?) {
        this.expires_in = expires_in
    }

    /**
     * Returns 0 when there is no status code and -1 when it is not a number; "200" gives 200.
     */
    val statusCodeInt: Int
        get() {
            var statusCodeInt = 0
            if (status_code != null) {
                try {
                    statusCodeInt = Integer.parseInt(status_code!!)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    statusCodeInt = -1
                }

            }
            return statusCodeInt
        }
}
