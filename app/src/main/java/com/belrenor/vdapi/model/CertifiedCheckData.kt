/*
 * Holds an error text and a nullable status flag that Java reads through isStatus().
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class CertifiedCheckData : Serializable{
    var error : String? = null
    @get:JvmName("isStatus")
    var status : Boolean? = false
}
