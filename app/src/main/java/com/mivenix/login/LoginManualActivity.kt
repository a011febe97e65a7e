/*
 * Hosts the manual login screen. It keeps the display awake, makes the input container visible and
 * adds one AccountInputFragment to it. Its public methods let other login code report success,
 * which shows a toast and closes the screen, or store the typed account through the fragment. On
 * back, it reopens LoginSelectActivity when the launch map's "from" entry names that activity.
 */
package com.mivenix.login

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import app.device.DeviceUtils
import com.mivenix.NewVidol.View.BasicActivity
import com.mivenix.tv.R

class LoginManualActivity : BasicActivity() {

    /**
     * Set to this activity in onCreate and used as the toast context.
     */
    private var context: Context? = null

    private var inputFragment : AccountInputFragment?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 保持螢幕常亮
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.loging_activiy_layout)

        context = this

        setupLayout()

        showInputFragment()
    }


    fun onInputReady(){
    }

    fun showLoginSuccess(){
        Toast.makeText(context, resources.getString(R.string.login_success), Toast.LENGTH_LONG).show()
        finish()
    }

    fun saveAccountInput() {
        // Does nothing until showInputFragment has created the fragment.
        if(inputFragment != null) inputFragment!!.saveAccount()
    }


    private fun setupLayout() {
    }

    fun showInputFragment(){
        val layout = findViewById<LinearLayout>(R.id.id_login_input_layout)
        layout.visibility = View.VISIBLE

        // The null check keeps repeated calls from adding a second fragment to the same container.
        if (inputFragment == null){
            inputFragment = AccountInputFragment()
            val fragmentManager = this.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.id_login_input_layout, inputFragment!!)
            fragmentTransaction.commit()
        }

    }

    override fun onBackPressed() {
        if (null != intent) {
            // Reads the "map" extra as a HashMap whose "from" entry decides whether back also
            // starts the selection screen.
            val extras = intent.getSerializableExtra("map") as HashMap<String, Any>
            val from = extras["from"] as String?
            if (from == LoginSelectActivity::class.java.simpleName) {
                DeviceUtils.startActivity(this, LoginSelectActivity::class.java)
            }
        }
        // super always runs, so this screen closes whether or not LoginSelectActivity was started.
        super.onBackPressed()
    }
}
