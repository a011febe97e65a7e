/*
 * Holds a playback rights reply whose number and flag fields are private and nullable, read
 * through getters that return plain values. The Int getters turn null into 0, expires_in and
 * time_last_played are parsed from text and fall back to 0 on bad input, and is_buyer() turns null
 * into false. The setters accept null, so every getter still returns a usable value.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class CheckRightsItem : Serializable {
    /**
     * Starts at -1, so getStatus_code returns -1 until a value is set; only an explicit null reads
     * as 0.
     */
    private var status_code: Int? = -1
    var message: String? = null
    private var need_quantity: Int? = -1
    private var expires_in: String? = null
    private var time_last_played: String? = null
    var session_id: String? = null
    private var is_buyer: Boolean? = false
    private var left: Int? = -1
    var video_id: String? = null
    var VIPLevel: VipLevel? = null
        /**
         * Outside code can read VIPLevel but cannot assign it.
         */
        private set
    @get:JvmName("isPlayAd")
    var ad : Boolean = false
    fun is_buyer(): Boolean {
        return if(is_buyer != null) {
            is_buyer as Boolean
        } else {
            false
        }
    }

    fun setIs_buyer(is_buyer: Boolean?) {
        this.is_buyer = is_buyer
    }

    fun getStatus_code(): Int {
        return if (status_code != null) status_code as Int else 0
    }

    fun setStatus_code(status_code: Int?) {
        this.status_code = status_code
    }

    fun getLeft(): Int {
        return if (left != null) left as Int else 0
    }

    fun setLeft(left: Int?) {
        this.left = left
    }

    fun getNeed_quantity(): Int {
        return if (need_quantity != null) need_quantity as Int else 0
    }

    fun setNeed_quantity(need_quantity: Int?) {
        this.need_quantity = need_quantity
    }

    fun getExpires_in(): Int {
        var re = 0
        expires_in?.let {
            re = try {
                it.toInt()
            } catch (e: NumberFormatException) {
                // Prints the parse error to standard output before falling back to 0.
                println("Could not parse $e")
                0
            }
        }
        return re
    }

    fun setExpires_in(expires_in: String?) {
        this.expires_in = expires_in
    }

    fun getTime_last_played(): Int {
        var re = 0
        time_last_played?.let {
            re = try {
                it.toInt()
            } catch (e: NumberFormatException) {
                println("Could not parse $e")
                0
            }
        }
        return re
    }

    fun setTime_last_played(time_last_played: String?) {
        this.time_last_played = time_last_played
    }

    data class VipLevel constructor(val un_login: Boolean, val adless: Boolean, val resolution: Int = -1)
}
