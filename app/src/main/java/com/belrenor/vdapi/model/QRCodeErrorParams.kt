/*
 * Carries nullable error-report details for Java serialization, each starting as null.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

class QRCodeErrorParams : Serializable {

    // Field names are the serialized keys; accessors keep camel-case names
    @get:JvmName("getAppVersion") @set:JvmName("setAppVersion")
    var app_version: String? = null
    @get:JvmName("getAndroidOS") @set:JvmName("setAndroidOS")
    var android_os: String? = null
    @get:JvmName("getModelName") @set:JvmName("setModelName")
    var model_name: String? = null
    /**
     * time has no JvmName, so its accessors stay getTime and setTime.
     */
    var time: String? = null
    @get:JvmName("getErrorMessage") @set:JvmName("setErrorMessage")
    var error_message: String? = null
}
