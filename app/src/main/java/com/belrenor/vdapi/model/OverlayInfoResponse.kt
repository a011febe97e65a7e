/*
 * Holds an overlay list, message and status code, -1 until set.
 */
package com.belrenor.vdapi.model

data class OverlayInfoResponse (
        var overlay: List<OverlayInfo>? = null,
        var status_code: Int = -1,
        var message: String? = null)
