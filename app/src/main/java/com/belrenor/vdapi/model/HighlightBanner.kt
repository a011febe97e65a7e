/*
 * Holds one banner's text, image URLs and link, with link_type limited to internal or external.
 */
package com.belrenor.vdapi.model

class HighlightBanner {
    var id: Int? = null
    var title: String? = null
    var subtitle: String? = null
    var link_url: String? = null
    var image_url: String? = null
    var wide_image_url: String? = null
    var link_type: LinkType? = null

    enum class LinkType {
        internal, external
    }
}
