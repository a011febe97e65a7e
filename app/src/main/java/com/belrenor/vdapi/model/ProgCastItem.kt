/*
 * Serializable cast member entry; the id is stored nullable, but getId returns 0 in place of null.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class ProgCastItem : Serializable {
    var chinese_stage_name: String? = null
    var english_stage_name: String? = null
    var portrait_image_url: String? = null
    private var id: Int? = 0

    fun getId(): Int = id ?: 0

    fun setId(id: Int) {
        this.id = id
    }
}
