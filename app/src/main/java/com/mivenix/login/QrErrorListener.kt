package com.mivenix.login

/**
 * QR 登入流程發生錯誤時的回調介面。
 */
interface QrErrorListener {
    /**
     * @param message 錯誤訊息。
     */
    fun onQrError(message: String)
}
