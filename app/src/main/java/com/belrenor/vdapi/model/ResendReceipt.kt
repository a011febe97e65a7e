/*
 * Nested model of a receipt-resend reply: a top-level status and error, plus a result holding its
 * own error, an order and a cash status code. Every field is nullable, so absent parts stay null.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class ResendReceipt : Serializable {
    var result: Result? = null
    var error: ErrorArray? = null
    var status: String? = null

    class Result : Serializable {
        /**
         * An error can sit here or at the top level, so both may need checking.
         */
        var error: ErrorArray? = null
        var order: Order? = null
        var cash: Cash? = null
    }

    class Cash : Serializable {
        var status_code: String? = null
    }

    class Order : Serializable {
        var price: String? = null
        var status_code: String? = null
        var order_sn: String? = null
    }

    class ErrorArray : Serializable {
        var code: Int? = null
        var message: String? = null
        var errors: List<Error>? = null
    }

    class Error : Serializable {
        var reson: String? = null
        var message: String? = null
        var domain: String? = null
    }
}
