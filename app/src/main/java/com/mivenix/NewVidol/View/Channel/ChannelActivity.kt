/*
 * Hosts a ChannelFragment with the screen kept on, and routes every key event to that fragment
 * before the usual dispatch.
 */
package com.mivenix.NewVidol.View.Channel

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.mivenix.NewVidol.View.Home.ChannelFragment
import com.mivenix.tv.R

class ChannelActivity: AppCompatActivity(){

    private val tag: String = javaClass.simpleName

    lateinit var fragment: ChannelFragment

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // The fragment sees every event first. Back, and every key while the fragment is full
        // screen, are then consumed here, so the default back handling never runs.
        fragment.handleKeyEvent(event)

        if (event.keyCode == KeyEvent.KEYCODE_BACK || fragment.isFullScreen()) {
            return true
        }

        return super.dispatchKeyEvent(event)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel)
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Must be assigned before any key arrives, as dispatchKeyEvent uses it unchecked.
        fragment = ChannelFragment()
        val trans = supportFragmentManager.beginTransaction()
        trans.replace(R.id.vFragmentLayout, fragment)
        trans.commit()
    }
}
