/*
 * Shows device and app details on screen and turns a ticket URL carrying the same details into a
 * QR image. onCreate inflates the layout, then fills the info text, then builds the QR code. The
 * order matters because loadDeviceInfo sets deviceModel, which loadQrCode puts in the device query
 * parameter. The bitmap is made by DeviceUtils.generateQrCode and handed back through
 * qrCodeCallback, which puts it into the vQrCode view.
 */
package com.mivenix.settings

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.device.DeviceUtils
import app.resources.color.ViewIds
import app.config.ConfigSettings
import com.mivenix.NewVidol.View.BasicActivity
import com.mivenix.tv.R

class AboutBoxActivity : BasicActivity() {
    private val simpleClassName = AboutBoxActivity::class.java.simpleName
    private var qrCodeData: String? = null
    /**
     * A null bitmap is ignored, so the image view keeps whatever it showed before.
     */
    private var qrCodeCallback : DeviceUtils.BitmapCallback = object : DeviceUtils.BitmapCallback{
        override fun onBitmap(bitmap: Bitmap?) {
            bitmap?.let {
                findViewById<ImageView>(ViewIds.vQrCode).setImageBitmap(bitmap)
            }

        }

    }

    /**
     * Written only by loadDeviceInfo and null until that runs, so loadDeviceInfo must come before
     * loadQrCode.
     */
    var deviceModel: String? = null
        private set

    fun loadQrCode() {
        val host = ConfigSettings.getWebHost()
        if (host != null) {
            val baseUrl = if(host.startsWith("https://")) host.replace("https://", "") else host
            val cmsPath = "cmsticket"
            val builder = Uri.Builder()
                    .scheme("https")
                    .authority(baseUrl)
                    .appendPath(cmsPath)
                    .appendQueryParameter("aos", Build.VERSION.RELEASE)
                    .appendQueryParameter("device", deviceModel)
                    .appendQueryParameter("version", "5.8.046")
                    .appendQueryParameter("desc", "Mac: " + DeviceUtils.getDeviceMacAddress(this))
            qrCodeData = builder.build().toString()
            qrCodeData?.let {
                DeviceUtils.generateQrCode(it, qrCodeCallback)
            }
        } else {
            Toast.makeText(this, "host from config_setting is null", Toast.LENGTH_SHORT).show()
        }
    }

    fun loadDeviceInfo() {
        var deviceSerial: String? = null
        // build flavor of this app
        deviceModel = when ("androidTV") {
            "ovo" -> {
                val proc = Runtime.getRuntime().exec("getprop ovo.device.model")
                proc.waitFor()
                proc.inputStream.bufferedReader().use {
                    it.readText()
                }.trim()
            }
            "bobii" -> {
                val proc = Runtime.getRuntime().exec("getprop persist.hyper.serialno")
                proc.waitFor()
                deviceSerial = proc.inputStream.bufferedReader().use {
                    it.readText()
                }.trim()
                "Bobii"
            }
            else -> Build.MODEL
        }

        val tv = findViewById<TextView>(ViewIds.device_info)
        // Each later line appends to the current text after a newline, so the order of these
        // assignments is the order shown on screen.
        tv.text = "Android 版本: ${Build.VERSION.RELEASE}"
        tv.text = "${tv.text} \n裝置名稱: $deviceModel"
        // The serial line is shown only when a non-empty serial was read.
        if (deviceSerial != null && deviceSerial.isNotEmpty()) {
            tv.text = "${tv.text} \n序號: $deviceSerial"
        }
        tv.text = "${tv.text} \nMac 位址: ${DeviceUtils.getDeviceMacAddress(this)}"
        tv.text = "${tv.text} \n是否為 AndroidTV: ${if(DeviceUtils.isTvMode(this)) "是" else "否"}"
        tv.text = "${tv.text} \nApp 版本: v5.8.046"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_box)
        loadDeviceInfo()

        //update qr code
        loadQrCode()
    }
}
