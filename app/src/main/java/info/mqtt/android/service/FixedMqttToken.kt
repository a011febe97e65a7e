/*
 * Implements the Paho IMqttToken interface with a token whose every getter returns a constant, so
 * code can return an already-settled result without a live client. Setters discard their
 * arguments, and neither wait overload blocks.
 */
package info.mqtt.android.service

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage

/**
 * Token whose completion state is fixed at construction; it carries no topics, error, client or
 * response.
 */
class FixedMqttToken(private val completed: Boolean) : IMqttToken {

    /**
     * Reports the constructor flag unchanged for the token's whole life.
     */
    override fun isComplete(): Boolean {
        return completed
    }

    /**
     * Returns at once, since the state never changes.
     */
    override fun waitForCompletion() {
        // do nothing
    }

    override fun getTopics(): Array<String> {
        return emptyArray()
    }

    override fun getException(): MqttException? { return null }

    override fun getActionCallback(): IMqttActionListener? { return null }

    override fun getClient(): IMqttAsyncClient? { return null }

    override fun getResponse(): MqttWireMessage? { return null }

    /**
     * Ignores the timeout and returns at once, like the no-argument overload.
     */
    override fun waitForCompletion(timeout: Long) {}

    /**
     * Discards the listener, so getActionCallback keeps returning null.
     */
    override fun setActionCallback(listener: IMqttActionListener?) {}

    override fun getUserContext(): Any? { return null }

    /**
     * Discards the value, so getUserContext keeps returning null.
     */
    override fun setUserContext(userContext: Any?) {}

    override fun getMessageId(): Int { return 0 }

    /**
     * An empty array, so no granted QoS values are reported.
     */
    override fun getGrantedQos(): IntArray { return IntArray(0) }

    override fun getSessionPresent(): Boolean { return false }
}
