/*
 * Serializable wrapper around a nullable list of purchase history entries.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class PayKitHistory: Serializable {
    var data: ArrayList<PurchaseHistoryInfo>? = null
}
