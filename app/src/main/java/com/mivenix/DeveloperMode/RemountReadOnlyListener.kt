/*
 * Remounts /system read-only by running mount in a child process, blocking the click handler until
 * that process exits.
 */
package com.mivenix.DeveloperMode

import android.view.View

class RemountReadOnlyListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val cmd = "mount -o ro,remount /system"
        val process = Runtime.getRuntime().exec(cmd)
        process.waitFor()
    }

}
