/*
 * Serializable user profile made of mostly nullable string fields and two flags.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class ProfileItem : Serializable {
    var address: String? = null
    var birth_date: String? = null
    var contact_email: String? = null
    var contact_number: String? = null
    var cover_image_url: String? = null
    var deviceId: String? = null
    var email: String? = null
    var full_name: String? = null
    var gender: String? = null
    var member_id: String? = null
        /**
         * member_id and user_id can be read anywhere but assigned only inside this class.
         */
        private set
    var nick_name: String? = null
    var occupation: String? = null
    var parent_lock: Boolean = false
    var profile_image_url: String? = null
    var user_id: String? = null
        private set
    var username: String? = null
    /**
     * Nullable flag with explicit accessors; isEmail_verified reads a null value as false.
     */
    private var email_verified: Boolean? = false

    fun getEmail_verified(): Boolean? = email_verified!!

    fun setEmail_verified(email_verified: Boolean?) {
        this.email_verified = email_verified
    }

    // Defensive getter
    fun isEmail_verified() = email_verified ?: false
}
