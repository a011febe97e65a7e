/*
 * Holds one deferred API request, namely its context, identifier, parameters and callback, which
 * are replayed after a token refresh.
 */
package com.belrenor.vdapi.retrofit.manager

import android.content.Context
import retrofit2.Callback

class ApiWaitingItem {
    private val TAG = "[AWI]"

    var context: Context? = null
    var apiId: String? = null
    var params: Any? = null
    var callBack: Callback<Any>? = null
}
