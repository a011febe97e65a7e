/*
 * Result of a parents-code check: verified flag, status code defaulting to -1, and message.
 */
package com.belrenor.vdapi.model

data class VerifyParentsCode(var verify : Boolean=false, var status_code :Int = -1 , var message :String? = null){

}
