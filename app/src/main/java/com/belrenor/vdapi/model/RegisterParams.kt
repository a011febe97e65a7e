/*
 * Mutable, serializable bag of registration fields, each starting null and set one by one.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class RegisterParams : Serializable {
    var username: String? = null
    var nick_name: String? = null
    var email: String? = null
    var contact_email: String? = null
    var password: String? = null
    var provider: String? = null
}
