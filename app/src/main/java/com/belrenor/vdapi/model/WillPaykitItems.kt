/*
 * Serializable data holder for one purchasable item, with text fields for price, cost, type and
 * timestamps, plus an optional list of nested Plans, each carrying its own prefixed price, type,
 * package and status strings.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class WillPaykitItems : Serializable {

    var item_id: String? = null
    var title: String? = null
    var price: String? = null
    var app_price: String? = null
    var updatedAt: String? = null
    var description: String? = null
    var createdAt: String? = null
    var type: String? = null
    var cost: String? = null
    var no: String? = null
    /**
     * This is the only field of the outer class with a non-null default; every other field, plans
     * included, starts as null.
     */
    var disabled: Int? = 0
    var plans: List<Plans>? = null

    class Plans : Serializable {
        var spp_pk: String? = null
        var spp_item_id: String? = null
        var spp_type: String? = null
        var spp_price: String? = null
        var spp_cost: String? = null
        var spp_subtitle: String? = null
        var spp_des: String? = null
        var spp_package_no: String? = null
        var spp_time_creat: String? = null
        var spp_time_update: String? = null
        var spp_status: String? = null
        var spp_app_price: String? = null
    }
}
