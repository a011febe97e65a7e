/*
 * Hosts a RankFragment that receives the launching intent's extras as its arguments. DPAD up and
 * down presses are also passed to the fragment to scroll its description, and the key still goes
 * on to the default handling.
 */
package com.mivenix.NewVidol.View.Home

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.mivenix.NewVidol.View.BasicActivity
import com.mivenix.tv.R

class RankActivity : BasicActivity() {

    private var fragment: Fragment? = null

    fun initFragment() {
        fragment = RankFragment().apply {
            arguments = intent?.extras
        }

        val transaction = supportFragmentManager.beginTransaction()
        fragment?.let {
            transaction.replace(R.id.vFragmentLayout, it)
        }
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        initFragment()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (arrayOf(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN).contains(keyCode)) {
                if (fragment is RankFragment) {
                    (fragment as RankFragment).scrollDescription(keyCode)
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
