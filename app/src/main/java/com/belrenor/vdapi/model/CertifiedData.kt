/*
 * Serializable holder for a nullable status flag, an api string and a nullable Int time starting
 * at 0.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class CertifiedData : Serializable {
    var status : Boolean? = false
    var api : String? = null
    var time : Int? = 0
}
