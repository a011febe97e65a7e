/*
 * Serializable purchase record: string identifiers plus a time and state that default to 0 but
 * accept null.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class PurchaseData: Serializable {
    var orderId: String? = null
    var packageName: String? = null
    var productId: String? = null
    var purchaseTime: Long? = 0L
    var purchaseState: Int? = 0
    var developerPayload: String? = null
    var purchaseToken: String? = null
}
