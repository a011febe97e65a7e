/*
 * Shows a developer screen for a TV device. On create it lists build and device details and wires
 * buttons that open system settings, enter a key-code tester, open ShareApp, remount /system, or
 * copy a bundled market apk from assets into private storage and pass it to the package installer.
 * The key tester is a mode set by the visibility of keycode_test_result. While that view is
 * visible, onKeyDown logs each key, and onBackPressed leaves the mode instead of closing the
 * activity.
 */
package com.mivenix.DeveloperMode

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import androidx.core.content.FileProvider
import app.device.DeviceUtils
import com.mivenix.tv.R
import kotlinx.android.synthetic.main.activity_developer_mode.*
import java.io.File
import java.io.FileOutputStream

class DeveloperModeActivity : Activity() {

    private val tag: String = javaClass.simpleName

    /**
     * 安装指定目录下的apk
     * */
    private fun installApkFile(directory: String, apkFileName: String) {
        // Returns silently when the apk is absent, so a failed copy never launches the installer.
        val apkfile = File(directory, apkFileName)
        if (!apkfile.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // From Android N a raw file URI may not be passed to another app, so the file goes through
        // the FileProvider with a temporary read grant; getUriForFile throws if that authority or
        // path is not configured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider.getUriForFile(this, "com.mivenix.tv.fileProvider", apkfile)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setDataAndType(Uri.parse("file://$apkfile"), "application/vnd.android.package-archive")
        }
        startActivity(intent)
    }

    /**
     * Function to show device information.
     */
    fun showDeviceInfo() {
        // Each later line appends to the text already in the view, so the first assignment resets
        // it and the rest build one multi-line block.
        device_info.text = "OS version: ${System.getProperty("os.version")}"
        device_info.text = "${device_info.text} \n SDK int: ${Build.VERSION.SDK_INT}"
        device_info.text = "${device_info.text} \n SDK version: ${Build.VERSION.RELEASE}"
        device_info.text = "${device_info.text} \n SDK version name: ${Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name}"
        device_info.text = "${device_info.text} \n Device: ${Build.DEVICE}"
        device_info.text = "${device_info.text} \n Model: ${Build.MODEL}"
        device_info.text = "${device_info.text} \n Product: ${Build.PRODUCT}"
        device_info.text = "${device_info.text} \n Hardware: ${Build.HARDWARE}"
        device_info.text = "${device_info.text} \n Board: ${Build.BOARD}"
        device_info.text = "${device_info.text} \n Android Id: ${Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)}"
        device_info.text = "${device_info.text} \n Display: ${Build.DISPLAY}"
        device_info.text = "${device_info.text} \n Build Id: ${Build.ID}"
        device_info.text = "${device_info.text} \n Mac Address: ${DeviceUtils.getDeviceMacAddress(this)}"
    }

    /**
     * Function to set click listeners for buttons.
     */
    fun setupClickListeners() {
        open_setting.setOnClickListener {
            val setting = Intent(Settings.ACTION_SETTINGS)
            startActivityForResult(setting,0)
        }
        open_developer_setting.setOnClickListener {
            val developerSettingIntent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            startActivityForResult(developerSettingIntent, 0)
        }

        // Enters key-test mode: the log view replaces the buttons, and onKeyDown and onBackPressed
        // both check this visibility.
        keycode_test.setOnClickListener {
            keycode_test_result.visibility = View.VISIBLE
            buttons_group.visibility = View.GONE
        }

        show_all_app_on_device.setOnClickListener {
            val allAppIntent = Intent()
            allAppIntent.setClass(this@DeveloperModeActivity, ShareApp::class.java)
            this.startActivity(allAppIntent)
            // Finishing here means back from ShareApp does not return to this screen.
            finish()
        }

        rw_system.setOnClickListener(RemountReadWriteListener())

        ro_system.setOnClickListener(RemountReadOnlyListener())

        install_dangbei_market.setOnClickListener {

            val assetManager = assets
            // The target is com.mivenix.tv/ in the app's own files, which no other app can write. The
            // trailing separator lets the file name be appended directly.
            val path = filesDir.absolutePath + File.separator + "com.mivenix.tv" + File.separator
            val folder = File(path)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            try {
                val inputStream = assetManager.open("dangbeimarket.apk")
                val outputStream = FileOutputStream(path + "dangbeimarket.apk")
                // Copies in 1 KB chunks until read returns -1 at end of stream, writing only
                // bytesRead bytes so a short last chunk adds no stale buffer data.
                val buffer = ByteArray(1024)
                var bytesRead = inputStream.read(buffer)
                while (bytesRead != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    bytesRead = inputStream.read(buffer)
                }
                inputStream.close()
                outputStream.flush()
                outputStream.close()
                // The installer starts only after the output is flushed and closed, so it reads
                // the complete file.
                installApkFile(path, "dangbeimarket.apk")
            } catch (e: Exception) {
                // Installation is skipped when the apk cannot be copied
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first leaves key-test mode, clearing the log and restoring the buttons; only
        // outside that mode does it close the activity.
        if (keycode_test_result.visibility == View.VISIBLE) {
            keycode_test_result.text = ""
            keycode_test_result.visibility = View.GONE
            buttons_group.visibility = View.VISIBLE
        }else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer_mode)
        setupClickListeners()
        showDeviceInfo()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Keys are logged only while the tester is visible; others get the default handling.
        if (keycode_test_result.visibility == View.GONE) return super.onKeyDown(keyCode, event)

        // Once the log holds more than 16 lines, the next key clears it, so the new log starts
        // with just that one entry.
        if (keycode_test_result.lineCount > 16) {
            keycode_test_result.text = ""
        }
        // keyCodeToString gives the constant's name, for example KEYCODE_DPAD_UP, shown beside the
        // number.
        val code = KeyEvent.keyCodeToString(keyCode)
        keycode_test_result.text = "${keycode_test_result.text} keyCode: $keyCode\t$code\n"
        // The key still goes to the default handling, so logging does not block it.
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

    }
}
