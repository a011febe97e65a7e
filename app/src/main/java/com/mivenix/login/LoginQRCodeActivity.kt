/*
 * Hosts the QR-code login screen. It keeps the display awake, makes the QR container visible and
 * adds one QrLoginFragment to it. Other login code can ask it to show a fresh code, to stop the
 * code while the container is visible, or to report success, which shows a toast and closes the
 * screen. On back, it reopens LoginSelectActivity when the launch map's "from" entry names that
 * activity.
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

class LoginQRCodeActivity : BasicActivity() {

    /**
     * Set to this activity in onCreate and used as the toast context.
     */
    private var context: Context? = null

    private var qrCodeFragment : QrLoginFragment?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 保持螢幕常亮
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.loging_activiy_layout)

        context = this

        setupLayout()
        showQRCodeFragment()
    }


    fun refreshQRCodeIfVisible(){
        val qrCodeLayout = findViewById<LinearLayout>(R.id.id_login_qrcode_layout)
        // Acts only while the QR container is visible, and then forwards to the fragment's
        // onQrStopped.
        if(qrCodeLayout.visibility == View.VISIBLE){
            qrCodeFragment?.onQrStopped()
        }
    }

    fun refreshQRCode(){
        // Nothing happens before showQRCodeFragment has created the fragment.
        qrCodeFragment?.showQrCode()
    }

    fun showLoginSuccess(){
        Toast.makeText(context, resources.getString(R.string.login_success), Toast.LENGTH_LONG).show()
        finish()
    }

    private fun setupLayout() {
    }

    fun showQRCodeFragment(){
        val layout = findViewById<LinearLayout>(R.id.id_login_qrcode_layout)
        layout.visibility = View.VISIBLE

        // The null check keeps repeated calls from adding a second fragment to the container.
        if (qrCodeFragment == null){
            qrCodeFragment = QrLoginFragment()
            val fragmentManager = this.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.id_login_qrcode_layout, qrCodeFragment!!)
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
