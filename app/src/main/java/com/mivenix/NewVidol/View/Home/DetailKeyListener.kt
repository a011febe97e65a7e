/*
 * Handles remote keys on the rank screen's more-detail label. Releasing center or Enter opens the
 * programme whose id the listener was built with. Pressing down moves focus back to the rank list.
 */
package com.mivenix.NewVidol.View.Home

import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView
import app.device.DeviceUtils
import com.mivenix.NewVidol.View.Programme.ProgrammeFragment
import com.mivenix.tv.R

class DetailKeyListener(private val fragment: RankFragment, private val position : Int) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Acting on key up means a held key opens the programme once, on release, rather than on
        // every repeated key down.
        if (event != null && event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            DeviceUtils.openProgramme(fragment.context, position, ProgrammeFragment.getProgrammeType(), null)
            return true
        }  else if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            fragment.requireView().findViewById<VerticalGridView>(R.id.container_list).requestFocus()
            return true
        }
        return false
    }

}
