/*
 * Holds one purchase record as eighteen mutable, non-null Strings, so amounts and timestamps stay
 * text.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

/**
 * No field has a default, so every value must be given at construction; Serializable permits Java
 * object serialization.
 */
data class PurchaseHistoryInfo(

        var order_sn: String,
        var package_no: String,
        var plan_id: String,
        var package_type: String,
        var package_title: String,
        var coupon_sn: String,
        var coupon_title: String,
        var expenses: String,
        var subtotal: String,
        var invoice: String,
        var status: String,
        var createdAt: String,
        var activeAt: String,
        var deadlineAt: String,
        var note: String,
        var item_id: String,
        var episode_id: String,
        var video_name: String
) : Serializable
