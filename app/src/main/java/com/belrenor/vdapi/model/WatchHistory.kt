/*
 * Holds a serializable server reply with a status code, message and expiry text, where the code is
 * stored untyped and read back as an Int.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class WatchHistory : Serializable {
    /**
     * The value is read through its text, so one printing as "200.0" fails toInt and is rounded to
     * 200, while null or non-numeric text gives -1.
     */
    fun getStatus_code(): Int {
        if (status_code == null) {
            return -1
        }
        var value = -1
        try {
            value = status_code!!.toString().toInt()
        } catch (e: NumberFormatException) {
            try {
                value = Math.round(status_code!!.toString().toFloat())
            } catch (e1: NumberFormatException) {
                value = -1
            }
        }

        return value
    }

    fun setStatus_code(status_code: Int?) {
        this.status_code = status_code
    }

    private var status_code: Any? = null
    var message: String? = null
    var expires_in: String? = null
}
