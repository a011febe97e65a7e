/*
 * Viewing statistics for one episode: view count, update time, status and message.
 */
package com.belrenor.vdapi.model

data class VodStatisticData(
        var episode_id: Int?,
        var video_view: Int?,
        var updated_at: String?,
        var status_code :Int = -1,
        var message: String?,

)
