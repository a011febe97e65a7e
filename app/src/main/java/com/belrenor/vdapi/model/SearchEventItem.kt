/*
 * Holds one event entry of a search result; id defaults to 0 and every text field to null.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class SearchEventItem : Serializable {
    var id: Int? = 0
    var subtitle: String? = null
    var sponsorship: String? = null
    var player: String? = null
    var web_cover_image_url: String? = null
    var app_cover_image_url: String? = null
    var title: String? = null
}
