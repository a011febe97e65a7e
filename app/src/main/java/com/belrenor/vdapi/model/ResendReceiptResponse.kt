/*
 * One resend result: a required status code, with nullable order number and price.
 */
package com.belrenor.vdapi.model

data class ResendReceiptResponse (
    var status_code: Int,
    var order_sn: String?,
    var price: String?,
)
