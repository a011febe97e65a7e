package com.belrenor.vdapi.model

import java.io.Serializable

class VerifyReceipt : Serializable {
    /**
     * status_code and message are private; status is the only way to read the code.
     */
    private var status_code: String? = null

    private var message: String? = null

    var data: Order? = null

    // Falls back to the order's status code when the top-level one is missing
    val status: String?
        get() {
            return if (status_code != null) {
                status_code
            } else {
                data?.status_code
            }
        }

    /**
     * An Order's status_code is used only when the top-level one is null. With both missing,
     * status is null.
     */
    class Order {
        var order_sn: String? = null
        var status_code: String? = null
        var price: String? = null
    }
}
