/*
 * Holds an update timestamp string, message and status code, -1 until set.
 */
package com.belrenor.vdapi.model

data class ParentsLockStatusChangeResponse(
        var updated_at: String? = null,
        var status_code: Int = -1,
        var message: String? = null
)
