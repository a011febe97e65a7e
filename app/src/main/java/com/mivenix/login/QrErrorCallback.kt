/*
 * Forwards QR errors to the fragment, which retries or shows a dialog.
 */
package com.mivenix.login

class QrErrorCallback(private val qrLoginFragment: QrLoginFragment) : QrErrorListener {
    override fun onQrError(message: String) {
        qrLoginFragment.onQrFailure(message)
    }
}
