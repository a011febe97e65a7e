/*
 * Runs the TV's QR login screen. It requests a login token from ApiController, keeps its id and
 * lifetime, runs a one-second countdown on the main looper and connects MQTT on a topic built from
 * that id. When the countdown passes zero it shows a refreshing message and requests a new token,
 * so the cycle repeats. Request failures and MQTT errors (through QrErrorCallback) both go to
 * onQrFailure, which retries quietly before showing a retry dialog. The countdown value, handler
 * and stopped flag are shared by the countdown runnable, the network callbacks and the lifecycle
 * methods. showQrCode draws the QR image for the current token id.
 */
package com.mivenix.login

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.device.DeviceUtils
import app.mqtt.MqttClient
import app.ui.animation.ScaleHelper
import com.mivenix.tv.R
import com.belrenor.vdapi.model.QRCodeErrorParams
import com.belrenor.vdapi.model.RecordQRCodeErrorModel
import com.belrenor.vdapi.model.TokenItem
import com.belrenor.vdapi.retrofit.manager.ApiController
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.login_frag_qrcode.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QrLoginFragment : Fragment() {

    /**
     * Stays null until the first usable token arrives. While it is non-null the countdown loop
     * keeps running.
     */
    private var handler: Handler? = null
    private lateinit var mContext: Context
    private var retryCount: Int = 0
    private val tag = "[LFQ]"
    private var expireSeconds = 60
    /**
     * A value of -1 means no countdown is running. During a countdown it holds the seconds left
     * before a refresh.
     */
    private var countdown = -1
    private var boxAddress: String? = null
    /**
     * When true, the runnable stops re-posting itself and the countdown text is no longer updated.
     */
    private var stopped = false
    private val apiController: ApiController = ApiController.getInstance()

    /**
     * Re-posts itself once a second. The loop ends when handler is null or stopped is set, which
     * is why onDestroy clears the handler.
     */
    private val countdownTask: Runnable = object : Runnable {
        override fun run() {
            tick()
            handler?.let {
                if (!stopped) {
                    it.postDelayed(this, 1000)
                }
            }
        }
    }

    /**
     * For example, countdown 1 becomes 0 and shows "000". On the next tick it becomes -1, so the
     * value is clamped to 0 and a new token is requested.
     */
    private fun tick() {
        countdown--
        if (countdown >= 0) {
            updateCountdownText()
        } else {
            countdown = 0
            showRefreshing()
            fetchQrCode()
        }
    }

    private fun startCountdown() {
        countdown = -1
        // Only the first call creates a handler and posts the task. Later calls reuse it and post
        // nothing, so only one loop ever runs.
        handler = handler ?: Handler(Looper.getMainLooper()).also { it.post(countdownTask) }
    }

    private fun showQrImage(address: String?) {
        if (address != null && activity != null) {
            requireActivity().runOnUiThread { DeviceUtils.generateQrCode(address, qrCallback) }
        }
    }

    private fun startMqtt(errorListener: QrErrorListener?, readingListener: QrReadingListener?) {
        // The MQTT topic depends on boxAddress, so this must run after a token has stored its id.
        val path = "/login/tvbox/$boxAddress"
        val mqttClientInstance = MqttClient.getInstance(activity)
        if (mqttClientInstance != null)
            mqttClientInstance.connect(activity, path, errorListener, readingListener)
    }

    private val qrCallback: DeviceUtils.BitmapCallback = object : DeviceUtils.BitmapCallback {
        override fun onBitmap(bitmap: Bitmap?) {
            id_qrCode_wait_text!!.visibility = View.INVISIBLE
            id_qr_time_textview!!.visibility = View.VISIBLE
            id_qrCodeImg!!.setImageBitmap(bitmap)
        }
    }

    internal fun onQrFailure(error: String) {
        // With retryCount 0 or 1, the method refetches and counts up. On the third consecutive
        // failure it shows the dialog and resets to 0.
        if (retryCount < 2) {
            fetchQrCode()
            retryCount++
        } else {
            // Only MQTT subscribe failures are sent to the server. Every failure in this branch
            // still shows the dialog.
            if (error.contains("Fail to subscribe!"))
                reportQrError(error)
            showError(error)
            retryCount = 0
        }
    }

    /**
     * Sends the error and the runtime details without waiting for a result. Both callbacks ignore
     * the outcome.
     */
    private fun reportQrError(error: String) {
        var appVersionName = "5.8.046";
        val errorParam = QRCodeErrorParams()
        errorParam.time = System.currentTimeMillis().toString()
        errorParam.app_version = appVersionName
        errorParam.error_message = error
        errorParam.model_name = DeviceUtils.getDeviceModel()
        errorParam.android_os = Build.VERSION.SDK_INT.toString()
        val apiController = ApiController.getInstance()
        apiController.recordQRCodeError(mContext, errorParam, object : Callback<RecordQRCodeErrorModel> {
            override fun onResponse(call: Call<RecordQRCodeErrorModel>, response: Response<RecordQRCodeErrorModel>) {}
            override fun onFailure(call: Call<RecordQRCodeErrorModel>, t: Throwable) {}
        })
    }

    private fun fetchQrCode() {
        apiController.getQrCodeItem(mContext, null, object : Callback<TokenItem> {
            override fun onResponse(call: Call<TokenItem>, response: Response<TokenItem>) {
                // A screen left before the answer starts no countdown, MQTT or retry.
                if (!isAdded) return
                if (response.isSuccessful) {
                    val qrCodeItem = response.body()
                    if (qrCodeItem != null) {
                        boxAddress = qrCodeItem.id
                        expireSeconds = qrCodeItem.getExpires_in()
                        // The 5-second margin means the countdown starts at 1 or more. For
                        // example, expires_in 6 gives a countdown of 1.
                        if (!DeviceUtils.isEmptyString(boxAddress) && expireSeconds > 5) {
                            startCountdown()
                            // This must follow startCountdown, which resets the value to -1. For
                            // example, expires_in 60 gives 55, and the first tick shows "054".
                            countdown = expireSeconds - 5
                            val errorCallback = QrErrorCallback(this@QrLoginFragment)
                            val readingCallback = QrReadingCallback(this@QrLoginFragment)
                            if (id_qrCode_wait_text != null) {
                                id_qrCode_wait_text.text = "QRCode讀取中.."
                            }
                            startMqtt(errorCallback, readingCallback)
                        }
                    } else {
                        // A successful response with an empty body is treated as a failure, with
                        // the HTTP code as its message.
                        onQrFailure(response.code().toString())
                    }
                } else {
                    onQrFailure(response.code().toString())
                }
            }

            override fun onFailure(call: Call<TokenItem>, t: Throwable) {
                if (!isAdded) return
                // "-1" marks a transport failure, since there is no HTTP code to report.
                onQrFailure("-1")
            }
        })
    }

    fun showQrCode() {
        showQrImage(boxAddress)
    }

    fun onQrStopped() {
        // After this call, the runnable ends its loop on its next run.
        countdown--
        stopped = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.login_frag_qrcode, container, false)
        stopped = false
        // A token is requested every time the view is created. mContext has already been set by
        // onAttach at this point.
        fetchQrCode()
        return view
    }

    override fun onDestroy() {
        countdown = -1
        // Removing the pending task and nulling the handler stops the loop. A later startCountdown
        // would then build a fresh handler.
        handler?.apply {
            removeCallbacks(countdownTask)
            handler = null
        }
        MqttClient.getInstance(activity)?.resubscribeTopics()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    private fun initViews() {
        version_name.setText("5.8.046")

        activity!!.runOnUiThread {
            val s = ScaleHelper(mContext)
            s.scaleTextSize(userDesc1Tv)
            s.scaleTextSize(step1desc)
            s.scaleTextSize(step2desc)
            s.scaleTextSize(step2desc2)
            s.scaleTextSize(step3desc)
            s.scaleTextSize(step4desc)

            s.resizeAndApplyMargins(vLogo, 40, 30, 0, 0)

            s.resizeAndApplyMargins(user_phone_img_one, 25, 0, 25, 0)
            s.resizeAndApplyMargins(user_phone_img_two, 25, 0, 25, 0)
            s.resizeAndApplyMargins(user_phone_img_three, 25, 0, 25, 0)
            s.resizeAndApplyMargins(user_phone_img_four, 25, 0, 25, 0)
            s.applyMargins(id_step_group_layout, 20, 0, 0, 0)
            s.resizeAndApplyMargins(id_qrCodeImg, 0, 0, 0,0)
            s.resizeLayoutParams(id_qr_time_textview)
            s.scaleTextSize(id_qr_time_textview)
            // The timer stays hidden and the wait text stays visible until qrCallback receives the
            // bitmap and swaps them.
            id_qr_time_textview!!.visibility = View.INVISIBLE
            s.resizeLayoutParams(id_qrCode_wait_text)
            id_qrCode_wait_text!!.visibility = View.VISIBLE

            s.resizeLayoutParams(user_vidol_icon)
            s.resizeAndApplyMargins(user_download_img, 35, 0, 0, 0)
            s.resizeAndApplyMargins(user_download_tv, 35, 0, 0, 0)
            s.scaleTextSize(user_download_tv)
            s.resizeAndApplyMargins(store_icon, 35, 0, 0, 0)
            s.resizeAndApplyMargins(id_qrCodeImg_layout, 0, 70, 0, 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateCountdownText() {
        if (countdown >= 0 && id_qr_time_textview != null && !stopped) {
            // DecimalFormat("000") pads to three digits, for example 55 becomes "055".
            val str = "QRCode有效時間：" + DecimalFormat("000").format(countdown) + " 秒"
            val sStr = SpannableString(str)
            val myColor = ContextCompat.getColor(mContext, R.color.vidol_yellow)
            // Characters 11 to 14 are the three digits after the 11-character prefix. A countdown
            // above 999 would be only partly coloured.
            sStr.setSpan(ForegroundColorSpan(myColor), 11, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            id_qr_time_textview!!.text = sStr
        }
    }

    private fun showRefreshing() {
        if (id_qr_time_textview != null) {
            id_qr_time_textview!!.text = "QR CODE更新中！"
        }
    }

    private fun showError(err: String) {
        AlertDialog.Builder(mContext)
                .setTitle("失敗")
                .setMessage("QRCode 取得失敗。(" + err + ")")
                .setPositiveButton("再試一次") { _: DialogInterface?, _: Int -> fetchQrCode() }
                .create().show()
    }
}
