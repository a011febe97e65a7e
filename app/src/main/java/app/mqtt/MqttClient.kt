/*
 * Keeps one process-wide MQTT connection that subscribes to a fixed set of topics plus one topic
 * chosen by the caller, and turns incoming messages into a token login or an announcement screen.
 * The constructor reads the broker address from configuration and, if one is set, runs
 * initConnection, which resolves the user, builds the client and starts an asynchronous connect.
 * When the connect succeeds, the listener subscribes the three fixed topics and any pendingTopic,
 * each 1.5 seconds later on a Handler. Callers go through connect(), which stores the activity and
 * listeners that messageListener and subscribeListener later use. The shared state field decides
 * whether a requested topic is subscribed now, deferred, or triggers a new connection.
 */
package app.mqtt

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler

import app.config.ConfigSettings
import app.device.DeviceUtils
import app.device.UserPrefs

import com.google.gson.Gson
import com.mivenix.activity.SystemAnnouncement
import com.mivenix.application.VidolApplication
import com.mivenix.login.LoginHelper
import com.mivenix.login.LoginQRCodeActivity
import com.mivenix.login.QrErrorListener
import com.mivenix.login.QrReadingListener
import com.belrenor.vdapi.model.QRCodeErrorParams
import com.belrenor.vdapi.model.RecordQRCodeErrorModel
import com.belrenor.vdapi.model.SendMessageData
import com.belrenor.vdapi.model.TokenItem
import com.belrenor.vdapi.retrofit.manager.ApiController

import info.mqtt.android.service.MqttAndroidClient

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MqttClient constructor(private var context: Context?) {
    private val tag: String = javaClass.simpleName
    /**
     * These defaults stay in use when configuration gives no host and a later connect() starts the
     * connection; serverUri is built from host and port only here and in init.
     */
    private var host: String = "emq-dev.vidol.tv"
    private var port: Int = 80
    private var serverUri: String = "tcp://$host:$port"
    /**
     * Never changes, so every doSubscribe first drops the extra topics recorded in topics.
     */
    private var clearPending = true
    private var activity: Activity? = null
    private var clientId: String? = null
    private var userName: String? = null
    private var memberManager: UserPrefs? = null
    private var mqttClient: MqttAndroidClient? = null
    private var connectOptions: MqttConnectOptions? = null
    /**
     * Holds only subscribed topics other than the three fixed ones; filled by subscribeListener
     * and emptied by resubscribeTopics.
     */
    private var topics: MutableList<String>? = null
    private var connectListener: IMqttActionListener? = null
    /**
     * state goes from stateUnset (0) to stateReady (1) in initConnection, to stateConnecting (2)
     * once the connect succeeds, and back to 0 on failure.
     */
    private var stateUnset: Int = 0
    private val stateReady: Int = 1
    private val stateConnecting: Int = 2
    private var state: Int = stateUnset
    private var clientTopic: String? = null
    private var systemTopic: String? = null
    private var liveTopic: String? = null
    /**
     * Topic requested while a connect was in flight; a newer request overwrites it, and connect
     * success consumes it.
     */
    private var pendingTopic: String? = null

    private var loginCallback: QrErrorListener? = null
    private var subscribeCallback: QrReadingListener? = null

    /**
     * Registered through setCallback in doSubscribe, so messages are dispatched only once a
     * subscribe has run.
     */
    private val messageListener = object : MqttCallbackExtended {
        override fun messageArrived(topic: String?, message: MqttMessage?) {
            if (topic != null && message != null) {
                val json = message.toString()
                val gson = Gson()

                // Token messages start a login only when the stored activity is a
                // LoginQRCodeActivity; for any other activity type they are dropped without a
                // dialog.
                if (topic.startsWith("/login/tvbox/")) {
                    val tokenItem = gson.fromJson(json, TokenItem::class.java)

                    if (tokenItem != null && activity != null) {
                        if (activity is LoginQRCodeActivity) {
                            LoginHelper.loginWithToken(
                                getContext(),
                                activity,
                                tokenItem
                            )
                        }
                    }

                    // Both checks run on their own, so a null parse result with no activity shows
                    // two dialogs.
                    if (tokenItem == null) {
                        showError("mqtt message Json parsing error.")
                    }
                    if (activity == null) {
                        showError("activity not found error.")
                    }
                } else if (topic.startsWith("/systems/announcement")) {
                    handleAnnouncement(json)
                }
            } else {
                if (topic == null) showError("mqtt topic empty error.")
                if (message == null) showError("mqtt message empty error.")
            }
        }

        override fun connectionLost(cause: Throwable?) {
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
        }

        // With a clean session, the broker drops subscriptions across a reconnect, so the fixed
        // topics are scheduled again; the caller's topic is not.
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            if (reconnect) {
                subscribeTopics()
            }
        }
    }

    /**
     * Without a configured host nothing connects here; the first connect() call with a topic then
     * starts the connection to the default address.
     */
    init {
        val configHost = ConfigSettings.getHost()
        if (configHost != null && configHost.isNotEmpty()) {
            host = configHost
            port = ConfigSettings.getPort()
            serverUri = "tcp://$host:$port"
            initConnection()
        }
    }

    /**
     * Sends the failure details to the API without waiting for a result; both callbacks ignore the
     * outcome.
     */
    private fun reportConnectError(asyncActionToken: IMqttToken?) {
        val res = QRCodeErrorParams()
        res.time = System.currentTimeMillis().toString()
        res.app_version = "5.8.046"
        res.error_message = "Fail to connect! error message: ${asyncActionToken?.exception}"
        res.model_name = DeviceUtils.getDeviceModel()
        res.android_os = "${Build.VERSION.SDK_INT}"

        val apiService = ApiController.getInstance()
        apiService.recordQRCodeError(context,
            res,
            object : Callback<RecordQRCodeErrorModel> {
                override fun onFailure(call: Call<RecordQRCodeErrorModel>, t: Throwable) {
                }

                override fun onResponse(
                    call: Call<RecordQRCodeErrorModel>,
                    response: Response<RecordQRCodeErrorModel>
                ) {
                }
            })
    }

    private fun showError(text: String) {
        val msg = AlertDialog.Builder(context)
            .setTitle("Error")
            .setMessage(text)
            .setPositiveButton("ok") { dialog, which -> }
            .create()
        msg.show()
    }

    /**
     * The order matters: resolveClientId needs memberManager and creates the client, and
     * connectListener must exist before connectClient passes it in. Setting stateReady before
     * connecting makes connect() calls during the handshake defer their topic instead of starting
     * a second connection.
     */
    private fun initConnection() {
        val gson = Gson()
        initMemberManager()
        resolveClientId()
        state = stateReady
        initConnectListener()
        connectClient()
    }

    companion object {
        private var instance: MqttClient? = null
        private var announcementActive: Boolean = false

        /**
         * The context argument is used only when the first instance is created; later calls return
         * that instance unchanged.
         */
        fun getInstance(context: Context?): MqttClient? {
            if (getCurrent() == null) {
                setInstance(MqttClient(context))
            }
            return getCurrent()
        }

        fun getCurrent(): MqttClient? {
            return instance
        }

        fun setInstance(mqttClient: MqttClient?) {
            instance = mqttClient
        }

        /**
         * Set to true here when the announcement screen is started; only this setter clears it.
         */
        fun setAnnouncementActive(state: Boolean) {
            announcementActive = state
        }
    }

    /**
     * handle system announcement from MQTT message
     */
    fun handleAnnouncement(messageJson: String) {
        // A true sys_announce starts SystemAnnouncement with the raw JSON. The first message uses
        // NEW_TASK; while the flag is true, later messages use SINGLE_TOP so the open screen
        // receives them. A false value is forwarded only while the screen is marked active, and a
        // null value, or a released application context, drops the message.
        val gson = Gson()
        val messagedata: SendMessageData.MQTTSystemAnnouncementMessagedata? =
            gson.fromJson(
                messageJson,
                SendMessageData.MQTTSystemAnnouncementMessagedata::class.java
            )
        if (messagedata != null) {
            val sysAnnounce = messagedata.sys_announce
            if (!VidolApplication.getInstance().contextReleased) {
                if (sysAnnounce == true && context != null) {
                    val intent = Intent()
                    if (announcementActive) {
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    } else {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    intent.setClass(context!!, SystemAnnouncement::class.java)
                    intent.putExtra(SystemAnnouncement.getDataKey(), messageJson)
                    context!!.startActivity(intent)
                    announcementActive = true
                } else if(sysAnnounce == false && announcementActive) {
                    val intent = Intent()
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.setClass(context!!, SystemAnnouncement::class.java)
                    intent.putExtra(SystemAnnouncement.getDataKey(), messageJson)
                    context!!.startActivity(intent)
                }
            }
        }
    }

    /**
     * Runs for every successful subscribe, fixed topics included: it notifies the reading
     * listener, records any topic other than the three fixed ones, then refreshes the QR code once
     * for each recorded topic containing "login".
     */
    private val subscribeListener = object : IMqttActionListener {
        override fun onSuccess(asyncActionToken: IMqttToken?) {
            subscribeCallback?.onQrReading()

            if (topics == null) topics = mutableListOf()
            if (asyncActionToken?.topics?.first() != clientTopic && asyncActionToken?.topics
                    ?.first() != liveTopic && asyncActionToken?.topics?.first() != systemTopic
            ) {
                topics?.add(asyncActionToken?.topics?.first()!!)
            }
            for (topic in topics!!) {
                if (topic.contains("login") && activity != null && activity is LoginQRCodeActivity) {
                    (activity as LoginQRCodeActivity).refreshQRCode()
                }
            }
        }

        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
            loginCallback?.onQrError("Fail to subscribe! error message: ${asyncActionToken?.exception}")
        }
    }

    fun subscribeTopics() {
        // With clientId "android-42-1000", the client topic becomes
        // "/client/android/android-42-1000".
        clientTopic = "/client/android/$clientId"
        liveTopic = "/live"
        systemTopic = "/systems/announcement"

        scheduleSubscribe(clientTopic)
        scheduleSubscribe(liveTopic)
        scheduleSubscribe(systemTopic)
    }

    /**
     * Each call replaces the activity and both listeners, so omitted arguments clear them. A null
     * topic only updates these. When connected, the topic is subscribed after the delay; during a
     * handshake it becomes pendingTopic; in stateUnset it also restarts initConnection.
     */
    fun connect(
        activity: Activity? = null,
        topic: String?,
        qrErrorListener: QrErrorListener? = null,
        qrReadingListener: QrReadingListener? = null
    ) {
        this.loginCallback = qrErrorListener
        this.subscribeCallback = qrReadingListener
        this.activity = activity

        if (topic != null) {
            if (state == stateConnecting) {
                scheduleSubscribe(topic)
            } else {
                // Subscribed once the connection is up.
                pendingTopic = topic
                if (state == stateUnset) initConnection()
            }
        }
    }

    private val unsubscribeListener = object : IMqttActionListener {
        override fun onSuccess(asyncActionToken: IMqttToken?) {
        }

        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        }
    }

    /**
     * Only unsubscribes and forgets the recorded extra topics, leaving the fixed ones subscribed;
     * it does nothing while disconnected.
     */
    fun resubscribeTopics() {
        if (mqttClient != null && mqttClient!!.isConnected && topics != null) {
            if (topics!!.size > 0) {
                for (topic in topics!!) {
                    mqttClient?.unsubscribe(topic, null, unsubscribeListener)
                }
                topics!!.clear()
            }
            return
        }
    }

    /**
     * Does nothing when createClient could not build a client because the context or clientId was
     * null.
     */
    fun connectClient() {
        if (mqttClient != null && connectOptions != null) {
            try {
                mqttClient!!.connect(connectOptions!!, context, connectListener)
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
    }

    fun getContext(): Context? {
        return context
    }

    fun isConnected() : Boolean {
        if (mqttClient != null && mqttClient!!.isConnected) {
            return true
        }
        return false
    }

    private fun initMemberManager() {
        if (memberManager == null) {
            memberManager = UserPrefs.getInstance()
        }
    }

    /**
     * A signed-in user gets "android-<memberId>-<millis>" and their nickname, falling back to
     * "Guest" when it is null or empty. Others get an MD5 of a fresh UUID plus the time, so every
     * call yields a new id.
     */
    private fun resolveClientId() {
        if (memberManager != null) {
            if (memberManager!!.hasAccessToken()) {
                clientId =
                    "android-" + memberManager!!.getMemberId() + "-" + DeviceUtils.getNowMillis()
                userName = if (memberManager!!.getNickname().isNullOrEmpty()) "Guest" else {
                    if (memberManager!!.getNickname() != "")  memberManager!!.getNickname() else "Guest"
                }
            } else {
                clientId = "android-" + DeviceUtils.md5(
                    DeviceUtils.generateUuid() +
                            DeviceUtils.getNowMillis().toString()
                )
                userName = "Guest"
            }
        }
        createClient()
    }

    /**
     * Handler() binds to the calling thread's Looper. A topic requested while disconnected is
     * dropped rather than retried.
     */
    private fun scheduleSubscribe(topic: String?) {
        if (topic != null) {
            if (mqttClient != null && mqttClient!!.isConnected) {
                val h = Handler()
                h.postDelayed({
                    doSubscribe(topic)
                }, 1500)
            }
        }
    }

    /**
     * Because clearPending drops earlier extra topics first, only the most recently requested
     * caller topic stays subscribed; subscriptions use QoS 0.
     */
    private fun doSubscribe(topic: String) {
        if (mqttClient != null) {
            if (clearPending) {
                resubscribeTopics()
            }

            try {
                if (isConnected()) {
                    mqttClient?.setCallback(messageListener)
                    mqttClient?.subscribe(topic, 0, null, subscribeListener)
                    val res = "/server$topic".length > 0
                }
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Client and options are built only once; a later initConnection reuses them even though
     * resolveClientId has produced a new id.
     */
    private fun createClient() {
        if (mqttClient == null) {
            mqttClient = null
            if (context != null && clientId != null) {
                mqttClient = MqttAndroidClient(context!!, serverUri, clientId!!)
            }
            connectOptions = MqttConnectOptions()
            // Keep-alive is 10 seconds; automatic reconnect makes connectComplete fire with
            // reconnect set to true after drops.
            connectOptions?.isAutomaticReconnect = true
            connectOptions?.isCleanSession = true
            connectOptions?.setUserName(userName)
            connectOptions?.keepAliveInterval = 10
        }
    }

    private fun initConnectListener() {
        connectListener = object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                state = stateConnecting
                // Keeps up to 100 outgoing messages in memory while disconnected, without
                // discarding the oldest ones.
                val disconnectedBufferOptions = DisconnectedBufferOptions()
                disconnectedBufferOptions.isBufferEnabled = true
                disconnectedBufferOptions.setBufferSize(100)
                disconnectedBufferOptions.isPersistBuffer = false
                disconnectedBufferOptions.isDeleteOldestMessages = false
                mqttClient?.setBufferOpts(disconnectedBufferOptions)
                subscribeTopics()
                // scheduleSubscribe ignores null, so a connect without a deferred topic subscribes
                // only the fixed ones.
                scheduleSubscribe(pendingTopic)
                pendingTopic = null
            }

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                // With state back at stateUnset, the next connect() call with a topic reruns
                // initConnection.
                reportConnectError(asyncActionToken)
                // The next connect call tries again.
                state = stateUnset
            }
        }
    }
}
