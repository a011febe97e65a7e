/*
 * Describes one overlay: its content, colour, ratio, position, timing, links and display flags.
 * Numeric fields default to -1 except episode_id, which has no default and must be passed to
 * construct an instance.
 */
package com.belrenor.vdapi.model

data class OverlayInfo(
    var uid: Int = -1,
    var content_type: Int = -1,
    var content: String? = null,
    var content_color: String? = null,
    var ratio: Int = -1,
    var position: PositionInfo? = null,
    var start: Any? = null,
    var duration: Int = -1,
    var link: String? = null,
    var mobile_link: String? = null,
    var cover_logo: Boolean = false,
    var start_datetime: String? = null,
    var end_dateTime: String? = null,
    var ad_position: String? = null,
    var display: Boolean = false,

    var firstTime: Int = -1,
    var episode_id: Int
)
