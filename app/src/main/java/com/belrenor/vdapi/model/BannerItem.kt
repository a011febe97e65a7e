/*
 * Serializable banner record of nullable strings; id, wide_image_url and ad_type are private, and
 * only id gets accessors.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class BannerItem : Serializable {
    private var id: Int = 0
    var title: String? = null
    var subtitle: String? = null
    var image_url: String? = null
    private var wide_image_url: String? = null
    var ad_position: String? = null
    var link_type: String? = null
    var link_url: String? = null
    private var ad_type: Int = 0
    /**
     * Starts at -1, unlike id and ad_type, which start at 0.
     */
    var colPosition: Int = -1

    /**
     * Declared as Int? but never returns null, because id is a non-null Int starting at 0.
     */
    fun getId(): Int? {
        return id
    }

    fun setId(id: Int) {
        this.id = id
    }
}
