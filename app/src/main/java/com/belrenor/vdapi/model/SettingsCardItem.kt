/*
 * Describes one settings card with a title, subtitle and two background fields, a URL string and a
 * Drawable.
 */
package com.belrenor.vdapi.model

import android.graphics.drawable.Drawable

import java.io.Serializable

class SettingsCardItem : Serializable {
    var title: String? = null
    var subTitle: String? = null
    var bg_url: String? = null
    var bg_resource: Drawable? = null
}
