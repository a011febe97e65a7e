/*
 * Shows a full-screen announcement image that arrives as JSON in an Intent extra, and closes
 * itself when a message says the announcement is off. Both onCreate and onNewIntent pass the
 * intent to handleIntent. A later intent delivered to a running instance can therefore replace the
 * image or finish the screen. The back key is swallowed, so handleIntent's finish() is the only
 * exit the shown code provides.
 */
package com.mivenix.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.mqtt.MqttClient
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.mivenix.tv.R
import com.belrenor.vdapi.model.SendMessageData

class SystemAnnouncement : AppCompatActivity() {

    companion object {
        private val DATA_KEY: String = "data"
        /**
         * Exposes the private extra name so senders can put the JSON under the same key that
         * handleIntent reads.
         */
        fun getDataKey(): String = DATA_KEY
    }

    private val TAG = SystemAnnouncement::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_announcement)
        handleIntent(intent)
    }

    /**
     * The empty override skips super, so pressing back does nothing.
     */
    override fun onBackPressed() {
        // 禁止返回
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent?){
        // Returns quietly when there is no intent, no extra, or a null string, so the layout stays
        // empty.
        if(intent == null || !intent.hasExtra(DATA_KEY) || intent.getStringExtra(DATA_KEY) == null) return

        val request = intent.getStringExtra(DATA_KEY)
        val gson = Gson()
        val msgPayload = gson.fromJson(request, SendMessageData.MQTTSystemAnnouncementMessagedata::class.java)

        if (null != msgPayload) {
            val isSysAnnounce = msgPayload.sys_announce
            // A false flag clears the client's announcement state before the screen closes.
            if (!isSysAnnounce){
                MqttClient.setAnnouncementActive(false)
                finish()
            } else {
                val announceData = msgPayload.data
                if (!announceData.isNullOrEmpty()) {
                    // Only the first entry of the data list is shown; any further entries are
                    // ignored.
                    val announceItem = announceData[0]
                    if (announceItem != null) {
                        val imageURL = announceItem.imageWEB // WEB解析度

                        if( !TextUtils.isEmpty(imageURL)) {
                            // RGB_565 decodes to two bytes per pixel instead of four, which halves
                            // memory for a large full-screen bitmap at the cost of alpha and
                            // colour depth.
                            Glide.with(this)
                                .setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                                .load(imageURL)
                                .into(findViewById<ImageView>(R.id.vAnnouncementImage))
                        }
                    }
                }
            }
        }
    }
}
