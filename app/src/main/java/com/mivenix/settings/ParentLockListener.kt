/*
 * Lets a caller react when the parent-lock steps are cancelled or verified.
 */
package com.mivenix.settings

interface ParentLockListener {
    fun onCancel()
    fun onVerified(verified: Boolean)
}
