/*
 * Data class pairing a lock flag, true by default, with an optional code; unlike its neighbours it
 * is not Serializable.
 */
package com.belrenor.vdapi.model

data class ChangeParentsLockStatus(var parent_lock: Boolean = true, var parent_code: String? = null)
