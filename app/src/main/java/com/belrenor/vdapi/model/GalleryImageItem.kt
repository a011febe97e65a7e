/*
 * Wraps a single image URL string for an event's gallery list.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class GalleryImageItem: Serializable {

        var image_url: String? = null
}
