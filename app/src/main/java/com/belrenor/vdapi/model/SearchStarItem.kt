/*
 * Holds one star entry of a search result: id, name, image and English and Chinese stage names.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class SearchStarItem : Serializable {
    var id: Int? = 0
    var name: String? = null
    var image_url: String? = null
    var english_stage_name: String? = null
    var chinese_stage_name: String? = null
}
