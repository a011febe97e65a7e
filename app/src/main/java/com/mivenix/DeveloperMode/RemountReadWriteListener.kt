/*
 * Remounts /system read-write through a mount child process, returning without waiting for it.
 */
package com.mivenix.DeveloperMode

import android.view.View

class RemountReadWriteListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val cmd = "mount -o rw,remount /system"
        Runtime.getRuntime().exec(cmd)
    }
}
