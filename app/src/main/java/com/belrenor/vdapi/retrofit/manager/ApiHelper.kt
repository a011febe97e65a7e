/*
 * Keeps API requests in step with access-token refresh and copies a server config reply into app
 * settings. checkRefreshToken starts at most one refresh when the stored token is within two
 * minutes of expiry, and returns true while that holds. Requests added meanwhile with
 * addToWaitintQueue stay parked until the refresh callback, on success or failure, clears
 * inRefreshing and calls processWaitingQueue. That method replays each parked request through
 * ApiController by its API_ id and records the returned Call in a list that clearCallList cancels
 * in one pass. The queue, the call list and the flag are companion-level state shared by every
 * caller.
 */
package com.belrenor.vdapi.retrofit.manager

import android.content.Context
import app.device.UserPrefs
import app.config.ConfigSettings
import app.config.AppConfig
import app.net.intercept.HeaderInterceptor
import com.mivenix.login.LoginHelper
import com.belrenor.vdapi.model.CanPurchase
import com.belrenor.vdapi.model.CheckRightsItem
import com.belrenor.vdapi.model.CheckRightsParams
import com.belrenor.vdapi.model.ContactForBillingModel
import com.belrenor.vdapi.model.IsRegisterAccount
import com.belrenor.vdapi.model.PayKitHistory
import com.belrenor.vdapi.model.PayKitItems
import com.belrenor.vdapi.model.UseTicketHistory
import com.belrenor.vdapi.model.UseTicketResponse
import com.belrenor.vdapi.model.VerifyReceipt
import com.belrenor.vdapi.model.WatchHistory
import com.belrenor.vdapi.model.ConfigSettingInfo
import com.belrenor.vdapi.model.TokenItem
import com.belrenor.vdapi.model.UseTicketParams
import com.belrenor.vdapi.retrofit.request.ApiForPay
import com.belrenor.vdapi.retrofit.request.ApiForUser
import com.belrenor.vdapi.retrofit.request.ApiForVideo
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Objects
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiHelper {
    companion object {
        private const val TAG = "[APH]"

        /**
         * processWaitingQueue compares these identifiers with a parked item's apiId to pick the
         * ApiController method, and an item whose id matches none of them is dropped when the
         * queue is cleared.
         */
        const val API_getCheckrights = "API_getCheckrights"
        const val API_recordWatchHistory = "API_recordWatchHistory"
        const val API_useTicket = "API_useTicket"
        const val API_getSupportPlansByEpisode = "API_getSupportPlansByEpisode"
        const val API_checkItemCanPurchase = "API_checkItemCanPurchase"
        const val API_verifyReceipt = "API_verifyReceipt"
        const val API_getPurchaseHistory = "API_getPurchaseHistory"
        const val API_getUseTicketHistory = "API_getUseTicketHistory"
        const val API_alreadyRegisterAccount = "API_alreadyRegisterAccount"
        const val API_checkIsProfileMissed = "API_checkIsProfileMissed"

        /**
         * Requests parked during a refresh; the list is emptied in full after each replay, so an
         * item runs at most once, and any item skipped during the replay is lost.
         */
        private val mWaitingQueue = ArrayList<ApiWaitingItem>()

        /**
         * Calls started by replays, kept so that clearCallList can cancel them; the shown code
         * only adds to this list and only clearCallList empties it.
         */
        private val mCallItemList = ArrayList<Call<Any>>()

        /**
         * True from the start of a refresh until its callback ends, so overlapping
         * checkRefreshToken calls start only one refresh.
         */
        private var inRefreshing = false

        /**
         * Dispatches each parked item by apiId, casting its params and callBack to the types the
         * matching ApiController method takes; an item with a null context, a null id or, where
         * required, null params is skipped.
         */
        private fun processWaitingQueue() {
            if (mWaitingQueue.size > 0) {
                for (item in mWaitingQueue) {
                    val context = item.context

                    if (context == null)
                        continue

                    val apiId = item.apiId
                    val params = item.params
                    val callBack = item.callBack

                    if (apiId != null) {
                        if (apiId == API_getCheckrights) {
                            if (params != null && callBack != null) {
                                // The params cast is checked, so params of another type throw
                                // ClassCastException, while the callback cast is unchecked because
                                // of generic erasure.
                                addToCallList(ApiController.getInstance().getCheckrights(context, params as CheckRightsParams, callBack as Callback<CheckRightsItem>) as Call<Any>?)
                            }
                        } else if (apiId == API_recordWatchHistory) {
                            if (params != null && callBack != null) {
                                addToCallList(ApiController.getInstance().recordWatchHistory(context, params as ApiForVideo.WatchHistoryParams, callBack as Callback<WatchHistory>) as Call<Any>?)
                            }
                        } else if (apiId == API_useTicket) {
                            if (params != null && callBack != null) {
                                addToCallList(ApiController.getInstance().useTicket(context, params as UseTicketParams, callBack as Callback<UseTicketResponse>) as Call<Any>?)
                            }
                        } else if (apiId == API_getSupportPlansByEpisode) {
                            if (params != null && callBack != null) {
                                addToCallList(ApiController.getInstance().getSupportPlansByEpisode(context, params as ApiForPay.PayKitItemParams, callBack as Callback<PayKitItems>) as Call<Any>?)
                            }
                        } else if (apiId == API_checkItemCanPurchase) {
                            if (params != null && callBack != null) {
                                addToCallList(ApiController.getInstance().checkItemCanPurchase(context, params as ApiForPay.CanPurchaseParams, callBack as Callback<CanPurchase>) as Call<Any>?)
                            }
                        } else if (apiId == API_verifyReceipt) {
                            if (params != null && callBack != null) {
                                addToCallList(ApiController.getInstance().verifyReceipt(context, params as ApiForPay.VerifyReceiptParams, callBack as Callback<VerifyReceipt>) as Call<Any>?)
                            }
                        } else if (apiId == API_getPurchaseHistory) {
                            // Purchase and ticket history accept null params, so only the callback
                            // is required for these two ids.
                            if (callBack != null) {
                                addToCallList(ApiController.getInstance().getPurchaseHistory(context, params as Objects?, callBack as Callback<PayKitHistory>) as Call<Any>?)
                            }
                        } else if (apiId == API_getUseTicketHistory) {
                            if (callBack != null) {
                                addToCallList(ApiController.getInstance().getUseTicketHistory(context, params as Objects?, callBack as Callback<UseTicketHistory>) as Call<Any>?)
                            }
                        } else if (apiId == API_alreadyRegisterAccount) {
                            if (params != null && callBack != null) {
                                addToCallList(ApiController.getInstance().getIsAlreadyRegisterAccountCheck(context, params as String, callBack as Callback<IsRegisterAccount>) as Call<Any>?)
                            }
                        } else if (apiId == API_checkIsProfileMissed) {
                            if (callBack != null) {
                                // Params are ignored for this id and null is passed in their
                                // place.
                                addToCallList(ApiController.getInstance().checkIsProfileMissed(context, null, callBack as Callback<ContactForBillingModel>) as Call<Any>?)
                            }
                        }
                    }
                }

                // The list is cleared only after the loop, since removing items while iterating an
                // ArrayList with for-each would throw ConcurrentModificationException.
                mWaitingQueue.clear()
            }
        }

        /**
         * A null Call is ignored rather than stored.
         */
        fun addToCallList(callItem: Call<Any>?) {
            if (callItem != null) {
                mCallItemList.add(callItem)
            }
        }

        fun addToWaitintQueue(waitingItem: ApiWaitingItem?) {
            if (waitingItem != null) {
                mWaitingQueue.add(waitingItem)
            }
        }

        /**
         * Returns true whenever the token is near expiry, whether this call started the refresh or
         * one was already running; false means the stored token is used as is.
         */
        fun checkRefreshToken(context: Context): Boolean {
            synchronized(inRefreshing) {
                if (checkTimeExpired()) {
                    if (!inRefreshing) {
                        refreshToken(context)
                        inRefreshing = true
                    }
                    return true
                }
            }

            return false
        }

        /**
         * Expiry is the createdAt instant plus expiresIn seconds; e.g. created at 10:00:00 with
         * 3600 expires at 11:00:00, so at 10:58:30 the diff is 90, under 120, and this returns
         * true, while at 10:57:00 the diff is 180 and it returns false.
         */
        fun checkTimeExpired(): Boolean {
            if (!UserPrefs.getInstance().hasAccessToken()) {
                return false
            }

            val createdAt = UserPrefs.getInstance().createdAt
            val acsExpiresIn = UserPrefs.getInstance().expiresIn

            // A missing or non-numeric expiresIn becomes 0, which counts as no known expiry and
            // never triggers a refresh.
            val acsExpiresValue = if (acsExpiresIn != null) (acsExpiresIn.toLongOrNull() ?: 0L) else 0L

            if (isStringEmpty(createdAt) || acsExpiresValue == 0L) {
                return false
            }

            // Z matches numeric zone offsets such as +0800, and a createdAt that fails to parse is
            // logged and counts as not expired.
            val pattern = "yyyy-MM-dd'T'HH:mm:ssZ"
            val format = SimpleDateFormat(pattern)
            var date: Date? = null

            try {
                date = format.parse(createdAt)

                // Both terms are in epoch seconds, so an expiry already passed gives a negative
                // diff, which also returns true.
                val diff = date!!.time / 1000 + acsExpiresValue - System.currentTimeMillis() / 1000

                if (diff < 60 * 2) {
                    return true
                } else {
                    return false
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return false
        }

        /**
         * Cancels every recorded replayed call and forgets them; requests still parked in the
         * waiting queue are left untouched.
         */
        fun clearCallList() {
            for (item in mCallItemList) {
                item.cancel()
            }

            mCallItemList.clear()
        }

        /**
         * Sends a refresh_token grant with the stored refresh token and does nothing when there is
         * no access token. Every outcome of the request clears inRefreshing and replays the
         * waiting queue, so parked requests run whether or not a new token was obtained.
         */
        fun refreshToken(context: Context) {
            if (UserPrefs.getInstance().hasAccessToken()) {
                val refreshTokenParams = ApiForUser.RefreshTokenParams()
                refreshTokenParams.grant_type = "refresh_token"
                refreshTokenParams.refresh_token = UserPrefs.getInstance().refreshToken

                ApiController.getInstance().refreshToken(context, refreshTokenParams, object : Callback<TokenItem> {
                    override fun onFailure(call: Call<TokenItem>, t: Throwable) {
                        inRefreshing = false
                        processWaitingQueue()
                    }

                    override fun onResponse(call: Call<TokenItem>, response: Response<TokenItem>) {
                        if (response.isSuccessful) {
                            val `object` = response.body()

                            if (`object` != null) {
                                val statusCode = `object`!!.status_code

                                // A body that carries status_code is not applied as a token; only
                                // a body without one is passed to LoginHelper.loginWithToken.
                                if (statusCode != null) {
                                    // A zero expiry keeps checkTimeExpired from requesting another refresh.
                                    UserPrefs.getInstance().expiresIn = "0"
                                    inRefreshing = false
                                    processWaitingQueue()
                                } else {
                                    LoginHelper.loginWithToken(context, null, response.body())
                                    inRefreshing = false
                                    processWaitingQueue()
                                }
                                return
                            }
                        }
                        // An HTTP error or an empty reply ends the refresh like a failure.
                        onFailure(call, IllegalStateException("token refresh: HTTP " + response.code()))
                    }
                })
            }
        }

        /**
         * Treats null, the empty string and the literal text "null" alike, so a null that was
         * turned into text still counts as missing.
         */
        fun isStringEmpty(str: String?): Boolean {
            if (str == null) {
                return true
            } else if (str.isEmpty()) {
                return true
            } else if (str == "null") {
                return true
            }

            return false
        }

        /**
         * Copies each non-null value from the config reply into ConfigSettings, and a null value
         * leaves the current setting in place.
         */
        fun parseconfigSettingInfo(configSettingInfo: ConfigSettingInfo) {
            val air = configSettingInfo.air
            val API_URL = configSettingInfo.API_URL
            val API_SESSION_URL = configSettingInfo.API_SESSION_URL
            val API_STATIC_URL = configSettingInfo.API_STATIC_URL
            val API_USERS_URL = configSettingInfo.getAPI_USERS_URL()
            val API_BILLING_URL = configSettingInfo.API_BILLING_URL
            val API_PLUGIN_URL = configSettingInfo.API_PLUGIN_URL
            val API_TVBOX_URL = configSettingInfo.API_TVBOX_URL
            val WSS_TVBOX_URL = configSettingInfo.WSS_TVBOX_URL
            val EMQTT_URL = configSettingInfo.EMQTT_URL
            val WEB_URL = configSettingInfo.WEB_URL
            val mAdPlayPoint = configSettingInfo.adPlayPoint

            // Debug builds require every configured value to be present.
            if (AppConfig.instance.isDebug) {
                // A null among these eleven values throws before any setting is written;
                // adPlayPoint is not among the checked values.
                air!!
                API_URL!!
                API_SESSION_URL!!
                API_STATIC_URL!!
                API_USERS_URL!!
                API_BILLING_URL!!
                API_PLUGIN_URL!!
                API_TVBOX_URL!!
                WSS_TVBOX_URL!!
                EMQTT_URL!!
                WEB_URL!!
            }

            // Only the exact strings "true" or "false" are applied, and anything else keeps the
            // current air setting and header tag.
            if (air != null && (air == "true" || air == "false")) {
                AppConfig.instance.air = air
                HeaderInterceptor.vTag = air
            }

            if (API_URL != null) ConfigSettings.setApiUrl(API_URL)
            if (API_SESSION_URL != null) ConfigSettings.setSessionUrl(API_SESSION_URL)
            if (API_STATIC_URL != null) ConfigSettings.setStaticUrl(API_STATIC_URL)
            if (API_USERS_URL != null) ConfigSettings.setUsersUrl(API_USERS_URL)
            if (API_BILLING_URL != null) ConfigSettings.setBillingUrl(API_BILLING_URL)
            if (API_PLUGIN_URL != null) ConfigSettings.setPluginUrl(API_PLUGIN_URL)
            if (API_TVBOX_URL != null) ConfigSettings.setTvboxUrl(API_TVBOX_URL)
            if (WSS_TVBOX_URL != null) ConfigSettings.setWSSTvboxUrl(WSS_TVBOX_URL)
            if (WSS_TVBOX_URL != null) ConfigSettings.setWSSTvboxUrl(WSS_TVBOX_URL)
            if (EMQTT_URL != null) ConfigSettings.setEmqttUrl(EMQTT_URL)
            if (WEB_URL != null) ConfigSettings.setWebUrl(WEB_URL)
            if (mAdPlayPoint != null) ConfigSettings.setAdPlayPoint(mAdPlayPoint)
        }
    }
}
