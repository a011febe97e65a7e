/*
 * Wraps a list of resend responses with a status code defaulting to -1.
 */
package com.belrenor.vdapi.model

import java.util.ArrayList

data class ResendReceiptData (
    var data: ArrayList<ResendReceiptResponse>,
    var status_code: Int?=-1,
    var message: String?,
)
