/*
 * Defines the Retrofit calls and request bodies for purchases: listing packages and their plans,
 * reading purchase history and billing-contact status, asking whether an item may be bought, and
 * verifying or resending in-app purchase receipts. The special-service variants of the listing
 * calls add tvboxes and service_type queries. CanPurchaseParams carries the same two fields, so
 * the dealer model and service type can be sent to both the listing and the purchase check. The
 * body classes are serialized by the converter the Retrofit instance is built with.
 */
package com.belrenor.vdapi.retrofit.request

import com.belrenor.vdapi.model.CanPurchase
import com.belrenor.vdapi.model.ContactForBillingModel
import com.belrenor.vdapi.model.PayKitHistory
import com.belrenor.vdapi.model.PayKitItems
import com.belrenor.vdapi.model.ResendReceipt
import com.belrenor.vdapi.model.ResendReceiptData
import com.belrenor.vdapi.model.ResendReceiptParams
import com.belrenor.vdapi.model.VerifyReceipt
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class ApiForPay {
    /**
     * Body for packages/can_purchase. item_id, episode_id and platform must be given, and the
     * optional fields stay null unless a caller sets them.
     */
    class CanPurchaseParams(
        internal var item_id: String, // id
        internal var episode_id: Int, // episode_id
        internal var platform: String, // platform
        internal var tvboxes: String? = null, // special service : dealer model
        internal var service_type: String? = null, // special service : menu service type
        internal var device_os_version: String? = null
    )

    class VerifyReceiptParams(
        var platform: String?,
        var product_id: String?,
        var subscription_id: String?,
        var token: String?,
        var package_name: String?,
        var order_id: String?,
        var developer_payload: String?,
        var member_id: String?
    ) {
        /**
         * Builds a readable form of the body. platform, token, package_name, order_id and
         * developer_payload always appear, even as "null". product_id, subscription_id and
         * member_id appear only when set. For example, with only subscription_id set among those
         * three, the result is {platform=android, subscription_id=s1, token=t, package_name=p,
         * order_id=o, developer_payload=d}.
         */
        override fun toString(): String {
            var bodyString = "{"
            bodyString += "platform=$platform, "
            if (null != product_id) {
                bodyString += "product_id=$product_id, "
            }
            if (null != subscription_id) {
                bodyString += "subscription_id=$subscription_id, "
            }
            bodyString += "token=$token, package_name=$package_name, order_id=$order_id, developer_payload=$developer_payload"
            // member_id brings its own leading comma because the segment before it ends without a
            // separator.
            if (null != member_id) {
                bodyString += ", member_id=${member_id!!}"
            }
            bodyString += "}"
            return bodyString
        }
    }

    data class PayKitItemParams(
        var id: String?,
        var type: String?
    )

    interface ApiService {
        // get Pay kit All Items -> with received
        @GET("packages/all?with=plans")
        fun getPayKitAllItemsForSpecialService(
            @Query("tvboxes") brand: String?,
            @Query("service_type") appName: String?
        ): Call<PayKitItems>

        // get Pay kit All Items -> with received
        @GET("packages/all?with=plans&from=app")
        fun getPayKitAllItems(): Call<PayKitItems>

        // get Pay kit Items -> with received
        @GET("packages/plans")
        fun getPayKitItemsForSpecialService(
            @Query("id") id: String?,
            @Query("type") type: String?,
            @Query("tvboxes") brand: String?,
            @Query("service_type") appName: String?
        ): Call<PayKitItems>

        // get Pay kit Items -> with received
        @GET("packages/plans")
        fun getPayKitItems(
            @Query("id") id: String?,
            @Query("type") type: String?
        ): Call<PayKitItems>

        // get Pay kit history purchase
        @GET("packages/transactions")
        fun getPurchaseHistory(): Call<PayKitHistory>

        @GET("announce/contactForBilling")
        fun checkIsProfileMissed(): Call<ContactForBillingModel>

        //可否使用 Vidol 服務
        @POST("packages/can_purchase")
        fun canPurchaseResponse(@Body params: CanPurchaseParams): Call<CanPurchase>

        // resend the receipt
        @POST("resend_receipt")
        fun getResendReceipt(@Body params: ResendReceiptParams): Call<ResendReceipt>

        //[完成] 將訂閱的方案以方案為單位完成訂閱流程
        @POST("InAppPurchase/verify_receipt")
        fun getVerifyReceipt(@Body params: VerifyReceiptParams): Call<VerifyReceipt>

        //[完成] 重寄訂閱的收據以方案為單位重寄訂閱的收據
        @POST("InAppPurchase/resend_receipt")
        fun resendReceipt(@Body params: ResendReceiptParams): Call<ResendReceiptData>
    }

}
