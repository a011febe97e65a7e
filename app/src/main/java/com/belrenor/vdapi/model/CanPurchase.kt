/*
 * Carries a purchase check: a nullable result flag, error text, an order number and an optional
 * nested Existing record of order details, all held as nullable strings.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class CanPurchase : Serializable {
    /**
     * Java sees isResult(); null is still allowed despite the false default.
     */
    @get:JvmName("isResult")
    var result: Boolean? = false
    var error: String? = null
    var order_sn: String? = null
    var existing: Existing? = null

    class Existing {
        /**
         * JVM accessor names become getMyOrder_sn and setMyOrder_sn.
         */
        @get:JvmName("getMyOrder_sn")
        @set:JvmName("setMyOrder_sn")
        var order_sn: String? = null
        var invoice: String? = null
        var plan_id: String? = null
        var package_no: String? = null
        var status: String? = null
        var coupon_sn: String? = null
        var coupon_title: String? = null
        var package_title: String? = null
        var subtotal: String? = null
        var expenses: String? = null
        var createdAt: String? = null
        var deadlineAt: String? = null
        var activeAt: String? = null
        var note: String? = null
    }
}
