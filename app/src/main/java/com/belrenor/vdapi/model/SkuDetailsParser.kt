/*
 * Holds product details as nullable strings: id, title, description, price and type.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class SkuDetailsParser : Serializable {
    var productId: String? = null
    var title: String? = null
    var description: String? = null
    var price: String? = null
    var type: String? = null
}
