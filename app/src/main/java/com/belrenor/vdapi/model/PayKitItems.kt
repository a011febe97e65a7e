/*
 * Serializable item catalogue: a list of items, each with nullable string fields and its own
 * nullable list of plans.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class PayKitItems : Serializable {
    var data: ArrayList<PayKitData>? = null

    /**
     * Nested classes are Serializable too, or serializing the outer object would fail on them.
     */
    class PayKitData: Serializable {
        var description: String? = null
        var item_id: String? = null
        var no: String? = null
        var plans: ArrayList<Plans>? = null
        var title: String? = null
        var type: String? = null

        class Plans: Serializable {
            var spp_app_price: String? = null
            var spp_des: String? = null
            var spp_item_id: String? = null
            var spp_subtitle: String? = null
            var spp_type: String? = null
        }
    }
}
