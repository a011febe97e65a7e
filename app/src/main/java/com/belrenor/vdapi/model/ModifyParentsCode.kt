/*
 * Carries the parent lock flag and the new and old parent codes.
 */
package com.belrenor.vdapi.model

data class ModifyParentsCode(
    var parent_lock: Boolean = false,
    var parent_code: String? = null,
    var old_parent_code: String? = null
)
