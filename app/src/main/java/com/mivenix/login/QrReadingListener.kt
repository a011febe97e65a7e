/*
 * A single-method listener handed to MQTT to signal reading progress.
 */
package com.mivenix.login

interface QrReadingListener {
    /**
     * QRCode 讀取中時呼叫。
     */
    fun onQrReading()
}
