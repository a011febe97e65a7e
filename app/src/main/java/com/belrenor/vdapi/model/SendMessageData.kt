/*
 * Carries a send-message status and text, and nests the data classes for a parsed message and for
 * system announcements.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class SendMessageData : Serializable {
    /**
     * Starts at -1 rather than null or 0 until a value is assigned.
     */
    var status_code: Int? = -1
    var message: String? = null

    data class SendMessageParse(var video_type: String?, var video_id: String?, var msg: String?)

    data class MQTTSystemAnnouncementMessagedata(var sys_announce: Boolean = false,
                                                 var data: MutableList<SystemAnnouncementData>?) : Serializable

    /**
     * Each announcement holds optional web and app image values and a timestamp defaulting to 0.
     */
    data class SystemAnnouncementData(var imageWEB:String? = null,
                                 var imageAPP:String? = null,
                                 var timestamp:Long? = 0) : Serializable

}
