/*
 * Declares the request bodies and the Retrofit service interface for user-account calls: profile,
 * QR code, token login and refresh, registration, account-exists check and parent-code handling. A
 * caller builds a params object and passes it to an ApiService method. The method returns a
 * Retrofit Call, and no request is sent until that Call is executed or enqueued.
 */
package com.belrenor.vdapi.retrofit.request

import com.belrenor.vdapi.model.ChangeParentsLockStatus
import com.belrenor.vdapi.model.IsRegisterAccount
import com.belrenor.vdapi.model.ModifyParentsCode
import com.belrenor.vdapi.model.ParentsLockStatusChangeResponse
import com.belrenor.vdapi.model.ProfileItem
import com.belrenor.vdapi.model.QRCodeErrorParams
import com.belrenor.vdapi.model.RecordQRCodeErrorModel
import com.belrenor.vdapi.model.RegisterParams
import com.belrenor.vdapi.model.TokenItem
import com.belrenor.vdapi.model.VerifyParentsCode
import com.belrenor.vdapi.model.VerifyParentsCodeParse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

class ApiForUser {
    class RefreshTokenParams {
        var grant_type: String? = null
        var refresh_token: String? = null
    }

    /**
     * The constructor is internal, so only code in the same module can create login bodies.
     */
    class LoginParams internal constructor(
        internal var grant_type: String,
        internal var username: String,
        internal var password: String
    )

    class BindingParams {
        var member_id: String? = null
        var device_id: String? = null
        var device_key: String? = null

    }

    class DealerDataParams internal constructor(val dealer: String?, val device_key: String?)

    interface ApiService {
        @GET("profile")
        fun getProfile(
        ): Call<ProfileItem>

        @GET("qrcode")
        fun getQrCodeItem(
        ): Call<TokenItem>

        @POST("qrcode/logging_mqres")
        fun recordQRCodeError(
            @Body body: QRCodeErrorParams
        ): Call<RecordQRCodeErrorModel>

        /**
         * Login and refresh both post to the same token path and return TokenItem; only the body
         * type differs.
         */
        @POST("token")
        fun getLoginToken(
            @Body body: LoginParams?
        ): Call<TokenItem>

        @POST("token")
        fun refreshToken(
            @Body body: RefreshTokenParams?
        ): Call<TokenItem>

        @POST("register")
        fun getRegister(
            @Body body: RegisterParams?
        ): Call<TokenItem>

        /**
         * The email goes in the URL query of a POST that has no body; Retrofit leaves a null email
         * out of the URL.
         */
        @POST("Users/exist")
        fun getIsAlreadyRegisterAccountCheck(
            @Query("email") email: String?
        ): Call<IsRegisterAccount>

        @POST("parentcode")
        fun verifyParentCode(
            @Body body: VerifyParentsCodeParse?
        ): Call<VerifyParentsCode>

        /**
         * Both PUT methods update the same profile path and share a response type; each sends a
         * different body.
         */
        @PUT("profile")
        fun modifyParentsCode(
            @Body body: ModifyParentsCode?
        ): Call<ParentsLockStatusChangeResponse>

        @PUT("profile")
        fun changeParentsLockStatus(
            @Body body: ChangeParentsLockStatus?
        ): Call<ParentsLockStatusChangeResponse>
    }

    data class ForgetPasswordParse(var email: String?)

    data class ForgetPasswordData(var email: String?, var status_code: Int?, var message: String?)
}
