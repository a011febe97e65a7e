/*
 * Builds a cooperation page address from the configured web host and shows it as a QR code.
 * onCreate sets the layout, scales its views through ScaleHelper, then calls loadQrCode. That
 * method stores the address in qrCodeData and hands it to DeviceUtils.generateQrCode with
 * qrCodeCallback, which puts the returned bitmap into the vQrCode image.
 */
package com.mivenix.NewVidol.View.Settings

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.config.ConfigSettings
import app.device.DeviceUtils
import app.resources.color.ViewIds
import app.ui.animation.ScaleHelper
import com.mivenix.NewVidol.View.BasicActivity
import com.mivenix.tv.R

class CooperationActivity : BasicActivity() {

    private val className = CooperationActivity::class.java.simpleName

    fun loadQrCode() {
        val host = ConfigSettings.getWebHost()

        if (host != null) {
            // The configured host may already carry the scheme
            val cleanedHost = if (host.startsWith("https://")) {
                host.replace("https://", "")
            } else {
                host
            }

            qrCodeData = Uri.Builder()
                .scheme("https")
                .authority(cleanedHost)
                .appendEncodedPath("cmsticket#")
                .appendEncodedPath("cooperation")
                .build()
                .toString()

            qrCodeData?.let {
                DeviceUtils.generateQrCode(it, qrCodeCallback)
            }
        } else {
            // Without a host no QR code is requested.
            Toast.makeText(this, "host from config_setting is null", Toast.LENGTH_SHORT).show()
        }
    }

    private var qrCodeData: String? = null
    /**
     * Created along with the activity, so it already exists when loadQrCode passes it on.
     */
    private var qrCodeCallback = object : DeviceUtils.BitmapCallback {
        override fun onBitmap(bitmap: Bitmap?) {
            // A null bitmap leaves the QR image unchanged.
            if (bitmap != null) {
                findViewById<ImageView>(ViewIds.vQrCode).setImageBitmap(bitmap)
            }
        }
    }

    fun setupLayout() {
        val scaleHelper = ScaleHelper(this)

        // Logo
        val logo = findViewById<ImageView>(ViewIds.vLogo)
        scaleHelper.resizeAndApplyMargins(logo, 30, 30, 0, 0)

        // Title
        val title = findViewById<TextView>(ViewIds.vTitle)
        scaleHelper.applyMargins(title, 0, 30, 0, 0)
        scaleHelper.scaleTextSize(title)

        // Content
        val body = findViewById<LinearLayout>(ViewIds.vBody)
        scaleHelper.applyMargins(body, 0, 20, 0, 0)

        val qrCode = findViewById<ImageView>(ViewIds.vQrCode)
        scaleHelper.resizeLayoutParams(qrCode)

        val message = findViewById<TextView>(ViewIds.vMessage)
        scaleHelper.applyMargins(message, 0, 20, 0, 0)
        scaleHelper.scaleTextSize(message)


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cooperation)
        setupLayout()
        // Runs after setContentView because the callback looks vQrCode up in this layout.
        loadQrCode()
    }

}
