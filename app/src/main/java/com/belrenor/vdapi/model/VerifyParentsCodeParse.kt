/*
 * Wraps a single nullable code string, which is null by default.
 */
package com.belrenor.vdapi.model

data class VerifyParentsCodeParse(var code: String? = null) {

}
