/*
 * Serializable channel record whose nullable id and episode_id are private and exposed through
 * getters that map null to 0, so callers always get a plain Int.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class ChannelItem: Serializable {
    private var id: Int? = 0
    private var episode_id: Int? = 0
    var url: String? = null
    var player: String? = null
    var title: String? = null
    /**
     * Java sees isFree(); the getter can still return null.
     */
    @get:JvmName("isFree")
    var free: Boolean? = false
    var preview_time: String? = null
    var timer_period: String? = null
    fun getEpisode_id(): Int {
        var re = 0
        episode_id?.let {
            re = it
        }
        return re
    }
    fun setEpisode_id(episode_id: Int?) {
        this.episode_id = episode_id
    }
    fun getId(): Int {
        var re = 0
        id?.let {
            re = it
        }
        return re
    }
    fun setId(id: Int?) {
        this.id = id
    }
}
