/*
 * Shows the three-dot reading text on the login screen, but only while the fragment is attached
 * and the view exists.
 */
package com.mivenix.login

import kotlinx.android.synthetic.main.login_frag_qrcode.*

//QR識別中
class QrReadingCallback(private val qrLoginFragment: QrLoginFragment) : QrReadingListener {
    override fun onQrReading() {
        if (qrLoginFragment.isAdded) {
            if (qrLoginFragment.id_qrCode_wait_text != null) {
                qrLoginFragment.id_qrCode_wait_text.text = "QRCode讀取中..."
            }
        }
    }
}
