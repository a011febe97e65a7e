/*
 * Sends the app's backend requests through Retrofit. Most methods pick a base URL from
 * ConfigSettings, ask RetrofitProvider.createRetrofit for a Retrofit instance, create the matching
 * service interface and enqueue one call, so results reach the caller's Callback asynchronously. A
 * returned Call is the one that was enqueued; a null return means this invocation sent nothing.
 * Methods that need a current login first ask ApiHelper.checkTimeExpired(). On expiry they park
 * the request as an ApiWaitingItem in ApiHelper's waiting queue and start checkRefreshToken
 * instead of sending. Shared state is the lazily created singleton and the hasGotConfig flag in
 * the companion.
 */
package com.belrenor.vdapi.retrofit.manager

import android.content.Context
import app.config.AppConfig
import app.config.ConfigSettings
import app.device.DeviceUtils
import app.net.intercept.RetrofitProvider
import com.belrenor.vdapi.model.CanPurchase
import com.belrenor.vdapi.model.ChangeParentsLockStatus
import com.belrenor.vdapi.model.ChannelEpgItem
import com.belrenor.vdapi.model.ChannelItem
import com.belrenor.vdapi.model.CheckRightsItem
import com.belrenor.vdapi.model.CheckRightsParams
import com.belrenor.vdapi.model.ConfigSettingInfo
import com.belrenor.vdapi.model.ContactForBillingModel
import com.belrenor.vdapi.model.DealerData
import com.belrenor.vdapi.model.EpgItem
import com.belrenor.vdapi.model.EventItem
import com.belrenor.vdapi.model.GlobalSearchItem
import com.belrenor.vdapi.model.HomeData
import com.belrenor.vdapi.model.Hot
import com.belrenor.vdapi.model.IsRegisterAccount
import com.belrenor.vdapi.model.MenuData
import com.belrenor.vdapi.model.ModifyParentsCode
import com.belrenor.vdapi.model.ParentsLockStatusChangeResponse
import com.belrenor.vdapi.model.PayKitHistory
import com.belrenor.vdapi.model.PayKitItems
import com.belrenor.vdapi.model.ProfileItem
import com.belrenor.vdapi.model.ProgrammeItem
import com.belrenor.vdapi.model.QRCodeErrorParams
import com.belrenor.vdapi.model.TorbeRelList
import com.belrenor.vdapi.model.Rank
import com.belrenor.vdapi.model.RecordQRCodeErrorModel
import com.belrenor.vdapi.model.RegisterParams
import com.belrenor.vdapi.model.ResponseErr
import com.belrenor.vdapi.model.SearchResultItem
import com.belrenor.vdapi.model.TokenItem
import com.belrenor.vdapi.model.UseTicketHistory
import com.belrenor.vdapi.model.UseTicketParams
import com.belrenor.vdapi.model.UseTicketResponse
import com.belrenor.vdapi.model.VerifyParentsCode
import com.belrenor.vdapi.model.VerifyParentsCodeParse
import com.belrenor.vdapi.model.VerifyReceipt
import com.belrenor.vdapi.model.WatchHistory
import com.belrenor.vdapi.retrofit.request.ApiForHome
import com.belrenor.vdapi.retrofit.request.ApiForHome.IsSpecialServiceParams
import com.belrenor.vdapi.retrofit.request.ApiForHome.IsSpecialServiceResponse
import com.belrenor.vdapi.retrofit.request.ApiForInitApp
import com.belrenor.vdapi.retrofit.request.ApiForPay
import com.belrenor.vdapi.retrofit.request.ApiForPay.CanPurchaseParams
import com.belrenor.vdapi.retrofit.request.ApiForPay.PayKitItemParams
import com.belrenor.vdapi.retrofit.request.ApiForPay.VerifyReceiptParams
import com.belrenor.vdapi.retrofit.request.ApiForSearch
import com.belrenor.vdapi.retrofit.request.ApiForSearch.getSearchDataParams
import com.belrenor.vdapi.retrofit.request.ApiForUser
import com.belrenor.vdapi.retrofit.request.ApiForUser.BindingParams
import com.belrenor.vdapi.retrofit.request.ApiForUser.DealerDataParams
import com.belrenor.vdapi.retrofit.request.ApiForUser.LoginParams
import com.belrenor.vdapi.retrofit.request.ApiForUser.RefreshTokenParams
import com.belrenor.vdapi.retrofit.request.ApiForVideo
import com.belrenor.vdapi.retrofit.request.ApiForVideo.EpisodeListFromProgrammeParams
import com.belrenor.vdapi.retrofit.request.ApiForVideo.FavoriteList
import com.belrenor.vdapi.retrofit.request.ApiForVideo.FavoriteParams
import com.belrenor.vdapi.retrofit.request.ApiForVideo.FavoriteResponse
import com.belrenor.vdapi.retrofit.request.ApiForVideo.GetFavoriteStatusResponse
import com.belrenor.vdapi.retrofit.request.ApiForVideo.WatchHistoryParams
import com.belrenor.vdapi.retrofit.request.ApiForVideo.WatchLaterParams
import com.belrenor.vdapi.retrofit.request.ApiForVideo.getAllEpisodesParams
import com.belrenor.vdapi.retrofit.request.ApiUseTicket
import com.belrenor.vdapi.retrofit.request.DownloadFile
import java.io.IOException
import java.util.LinkedList
import java.util.Objects
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * 接口业务管理
 */
class ApiController {
    private val TAG = ApiController::class.java.simpleName

    /**
     * Process-wide state: the shared instance, the config flag and the TLS setter, all reachable
     * without an ApiController instance.
     */
    companion object {

        /**
         * Stays null until the first getInstance call creates the shared controller.
         */
        private var mApiController: ApiController? = null

        /**
         * boolean :是否有调用解析了的 ConfigSettingInfo方法
         */
        var hasGotConfig = false

        /**
         * 配置TLS的版本号
         */
        fun configTLSVersion(context: Context, version: String) {
            // Passes the context and version string unchanged to RetrofitProvider; this class
            // keeps no copy of the version.
            RetrofitProvider.setTlsVersion(context, version)
        }

        /**
         * Creates the controller on the first call and returns that same object on every later
         * call. The !! cannot fail on this path, because the field is assigned just before
         * whenever it was null.
         */
        fun getInstance(): ApiController {
            if (mApiController == null) {
                mApiController = ApiController()
            }
            return mApiController!!
        }

    }

    /**
     * A two-case result wrapper: a request ends either as Success carrying the decoded value or as
     * Error carrying the Throwable.
     */
    sealed class HttpResult<out T> {
        /**
         * The T : Any bound keeps data non-null, so a Success always holds a real value.
         */
        class Success<out T : Any>(val data: T) : HttpResult<T>()
        /**
         * Typed as HttpResult<Nothing>. Because T is declared out, that is a subtype of every
         * HttpResult<T>, so one Error class serves every result type.
         */
        class Error(val exception: Throwable) : HttpResult<Nothing>()
    }


    //config setting
    fun getConfigSetting(context: Context? = null,
                         params: Objects?,
                         callBack: Callback<ConfigSettingInfo>): Call<ConfigSettingInfo>? {
        // Uses the config URL, which is separate from the user, main, video, search, common and
        // pay URLs that the other methods read.
        val baseUrl: String = ConfigSettings.getConfigUrl()
        var c: Call<ConfigSettingInfo>? = null
        // The only createRetrofit call in this class that passes true as the second argument;
        // every other method passes false.
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, true, context, 0)
        if (retrofit != null) {
            val api: ApiForInitApp.ApiService = retrofit.create(ApiForInitApp.ApiService::class.java)
            // Only the third argument depends on the build: AppConfig.isDebug() true sends
            // "Debug", otherwise "release". The first two arguments are the same in both branches.
            c = if (AppConfig.isDebug()) {
                api.getConfigSettingInfo(58046, "androidtv", "Debug")
            } else {
                api.getConfigSettingInfo(58046, "androidtv", "release")
            }
            // The call is enqueued before it is returned, so the callback may run at any time
            // after this line. The returned Call is useful for cancelling or inspecting the
            // request, not for starting it.
            c.enqueue(callBack)
        }
        // Null when createRetrofit returned null. In that case the callback is never invoked, so a
        // caller that waits only on the callback should check for null here.
        return c
    }

    fun clearCallList() {
        // Delegates wholly to ApiHelper; this class keeps no list of calls of its own.
        ApiHelper.clearCallList()
    }

    fun parseconfigSettingInfo(configSettingInfo: ConfigSettingInfo) {
        ApiHelper.parseconfigSettingInfo(configSettingInfo)
        // Set only after ApiHelper.parseconfigSettingInfo returns normally, so if the parse
        // throws, the flag keeps its previous value.
        hasGotConfig = true
    }

    /**
     * Sends RefreshTokenParams to the user URL and hands the new TokenItem to the callback. This
     * method does not consult checkTimeExpired itself, so it does not queue on expiry.
     */
    fun refreshToken(context: Context? = null,
                     params: RefreshTokenParams,
                     callBack: Callback<TokenItem>): Call<TokenItem>? {
        val baseUrl: String = ConfigSettings.getUserUrl()
        var c: Call<TokenItem>? = null
        // Passes 0 as the last createRetrofit argument, as getLoginToken does, while getProfile
        // and getRegister pass 1.
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForUser.ApiService = retrofit.create(ApiForUser.ApiService::class.java)
            c = api.refreshToken(params)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Sends no parameters; the only input is the callback, and the ProfileItem arrives through it.
     */
    fun getProfile(context: Context? = null,
                   callBack: Callback<ProfileItem>): Call<ProfileItem>? {
        val baseUrl: String = ConfigSettings.getUserUrl()
        var c: Call<ProfileItem>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForUser.ApiService = retrofit.create(ApiForUser.ApiService::class.java)
            c = api.getProfile()
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Posts LoginParams to the user URL; the result has the same TokenItem type as refreshToken
     * and getRegister.
     */
    fun getLoginToken(context: Context? = null,
                      params: LoginParams,
                      callBack: Callback<TokenItem>): Call<TokenItem>? {
        val baseUrl: String = ConfigSettings.getUserUrl()
        var c: Call<TokenItem>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForUser.ApiService = retrofit.create(ApiForUser.ApiService::class.java)
            c = api.getLoginToken(params)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Posts RegisterParams to the user URL and yields a TokenItem, like the login and refresh
     * methods.
     */
    fun getRegister(context: Context? = null,
                    params: RegisterParams,
                    callBack: Callback<TokenItem>): Call<TokenItem>? {
        val baseUrl: String = ConfigSettings.getUserUrl()
        var c: Call<TokenItem>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForUser.ApiService = retrofit.create(ApiForUser.ApiService::class.java)

            c = api.getRegister(params)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Both context and account must be non-null. If either is null, nothing is sent, the callback
     * is never called and null is returned.
     */
    fun getIsAlreadyRegisterAccountCheck(context: Context? = null,
                                         account: String?,
                                         callBack: Callback<IsRegisterAccount>): Call<IsRegisterAccount>? {
        var c: Call<IsRegisterAccount>? = null
        if (context != null && account != null) {
            // Token expiry is checked before anything is sent. On expiry the request is parked
            // instead of sent and the method returns null, which looks the same as a failed
            // precondition.
            if (ApiHelper.checkTimeExpired()) {
                //登录令牌已过期
                val aWItem = ApiWaitingItem()
                // The apiId string tags the queued item. This one stores the account string as its
                // params.
                aWItem.apiId = "API_alreadyRegisterAccount"
                aWItem.context = context
                aWItem.params = account
                // The cast is unchecked and generics are erased, so it never throws here. The
                // callback will receive whatever object is later delivered for this waiting item.
                aWItem.callBack = callBack as Callback<Any>
                // The item is queued before checkRefreshToken is called, so it is already in the
                // queue when the refresh check runs.
                ApiHelper.addToWaitintQueue(aWItem)
                ApiHelper.checkRefreshToken(context)
            } else {
                // Sends to the main URL, whereas the login, register and token methods above use
                // the user URL.
                val baseUrl: String = ConfigSettings.getMainUrl()
                val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
                if (retrofit != null) {
                    val api: ApiForUser.ApiService = retrofit.create(ApiForUser.ApiService::class.java)
                    c = api.getIsAlreadyRegisterAccountCheck(account)
                    c.enqueue(callBack)
                }
            }
        }
        return c
    }

    /**
     * This returns nothing, so the caller cannot cancel the request, and the callback is its only
     * result. modifyParentsCode, verifyParentsCode, getFavoriteList and getHotList behave the same
     * way; getRankList returns its call.
     */
    fun changeParentsLockStatus(context: Context? = null,
                                params: ChangeParentsLockStatus,
                                callBack: Callback<ParentsLockStatusChangeResponse>) {
        val baseUrl: String = ConfigSettings.getUserUrl()
        // With no return value, a null Retrofit leaves the caller without any signal: the callback
        // is never called and nothing reports that no request was sent.
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForUser.ApiService = retrofit.create(ApiForUser.ApiService::class.java)
            val mCall: Call<ParentsLockStatusChangeResponse> = api.changeParentsLockStatus(params)
            mCall.enqueue(callBack)
        }
    }

    /**
     * Follows the same flow as changeParentsLockStatus with a ModifyParentsCode body, and shares
     * its ParentsLockStatusChangeResponse result type.
     */
    fun modifyParentsCode(context: Context? = null,
                          params: ModifyParentsCode,
                          callBack: Callback<ParentsLockStatusChangeResponse>) {
        val baseUrl: String = ConfigSettings.getUserUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForUser.ApiService = retrofit.create(ApiForUser.ApiService::class.java)
            val mCall: Call<ParentsLockStatusChangeResponse> = api.modifyParentsCode(params)
            mCall.enqueue(callBack)
        }
    }

    /**
     * Sends a VerifyParentsCodeParse through the service method verifyParentCode; the decoded
     * VerifyParentsCode reaches only the callback.
     */
    fun verifyParentsCode(context: Context? = null,
                          params: VerifyParentsCodeParse,
                          callBack: Callback<VerifyParentsCode>) {
        val baseUrl: String = ConfigSettings.getUserUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForUser.ApiService = retrofit.create(ApiForUser.ApiService::class.java)
            val mCall: Call<VerifyParentsCode> = api.verifyParentCode(params)
            mCall.enqueue(callBack)
        }
    }

    /**
     * Requests a TokenItem without sending any body. It returns the enqueued Call, or null when no
     * Retrofit was built.
     */
    fun getQrCodeItem(context: Context? = null,
                      params: Objects?,
                      callBack: Callback<TokenItem>): Call<TokenItem>? {
        val baseUrl: String = ConfigSettings.getUserUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)

        if (retrofit != null) {
            val api: ApiForUser.ApiService = retrofit.create(ApiForUser.ApiService::class.java)
            val c: Call<TokenItem> = api.getQrCodeItem()

            c.enqueue(callBack)

            return c
        } else {
            return null
        }
    }

    /**
     * This overload sends no search terms: it calls getSearchData() on the search URL with no
     * arguments and yields a list of GlobalSearchItem.
     */
    fun getSearchData(context: Context? = null,
                      params: Objects?,
                      callBack: Callback<List<GlobalSearchItem>>): Call<List<GlobalSearchItem>>? {
        val baseUrl: String = ConfigSettings.getSearchUrl()
        var c: Call<List<GlobalSearchItem>>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForSearch.ApiService = retrofit.create(ApiForSearch.ApiService::class.java)
            c = api.getSearchData()
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * This overload sends a term search to the common URL. context, search_term, getSffset() and
     * locale must all be non-null; if any is null, nothing is sent and null is returned.
     */
    fun getSearchData(context: Context? = null,
                      params: getSearchDataParams,
                      callBack: Callback<SearchResultItem>): Call<SearchResultItem>? {
        var c: Call<SearchResultItem>? = null
        if (context != null &&
                params.search_term != null &&
                params.getSffset() != null &&
                params.locale != null
        ) {
            val baseUrl: String = ConfigSettings.getCommonUrl()
            val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
            if (retrofit != null) {
                val api: ApiForSearch.ApiService = retrofit.create(ApiForSearch.ApiService::class.java)
                // The !! operators depend on the null checks in the condition above; search_term,
                // the getSffset() result and locale are passed in that order.
                c = api.getSearchData(params.search_term!!, params.getSffset()!!, params.locale!!)
                c.enqueue(callBack)
            }
        }
        return c
    }

    /**
     * Runs on the calling thread: execute() blocks until a response arrives, and an IOException
     * from it propagates to the caller as declared. It returns the raw Response, so the caller
     * reads isSuccessful and body itself.
     */
    @Throws(IOException::class)
    fun getGlobalSearchData(context: Context? = null,
                            params: String): Response<List<GlobalSearchItem>>? {
        // Reads the video URL, although it builds the search service interface.
        val baseUrl: String = ConfigSettings.getVideoUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForSearch.ApiService = retrofit.create(ApiForSearch.ApiService::class.java)
            val c: Response<List<GlobalSearchItem>> = api.getGlobalSearchData(params).execute()
            return c
        }
        // Reached only when createRetrofit gave null; no request was made.
        return null
    }

    /**
     * Synchronous version of the params overload of getSearchData. It has the same preconditions
     * and uses the same common URL, but executes the request on the calling thread. A null result
     * covers both a failed precondition and a missing Retrofit, so the two cases cannot be told
     * apart.
     */
    @Throws(IOException::class)
    fun getSearchDataSynchronousResponse(context: Context? = null,
                                         params: getSearchDataParams): Response<SearchResultItem>? {
        if (context != null &&
                params.search_term != null &&
                params.getSffset() != null &&
                params.locale != null
        ) {
            val baseUrl: String = ConfigSettings.getCommonUrl()
            val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
            if (retrofit != null) {
                val api: ApiForSearch.ApiService = retrofit.create(ApiForSearch.ApiService::class.java)
                // The request is executed before the method returns, so an IOException surfaces
                // here instead of reaching a callback.
                return api.getSearchData(params.search_term!!, params.getSffset()!!, params.locale!!).execute()
            } else {
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Requires a non-null context, dealer and device_key. Unlike most methods here, a null context
     * alone is enough to send nothing and return null.
     */
    fun getDealerData(context: Context? = null,
                      params: DealerDataParams,
                      callBack: Callback<DealerData>): Call<DealerData>? {
        if (context != null && params.dealer != null && params.device_key != null) {
            val baseUrl: String = ConfigSettings.getMainUrl()
            var c: Call<DealerData>? = null
            val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
            if (retrofit != null) {
                val api: ApiForInitApp.ApiService = retrofit.create(ApiForInitApp.ApiService::class.java)
                // The !! operators rely on the dealer and device_key checks above; both values are
                // sent to the main URL through the init-app service.
                c = api.getDealerData(params.dealer!!, params.device_key!!)
                c.enqueue(callBack)
            }
            return c
        } else {
            return null
        }
    }

    /**
     * Posts BindingParams to the main URL. The result has the same DealerData type as
     * getDealerData and getVersionCheck.
     */
    fun dealerBinding(context: Context? = null,
                      params: BindingParams,
                      callBack: Callback<DealerData>): Call<DealerData>? {
        val baseUrl: String = ConfigSettings.getMainUrl()

        var c: Call<DealerData>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForInitApp.ApiService = retrofit.create(ApiForInitApp.ApiService::class.java)
            c = api.dealerBinding(params)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * The string is passed unchanged to getMenuData on the video URL. The Call is returned only
     * when a Retrofit was built.
     */
    fun getMenuData(context: Context? = null,
                    params: String,
                    callBack: Callback<MenuData>): Call<MenuData>? {
        val baseUrl: String = ConfigSettings.getVideoUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForHome.ApiService = retrofit.create(ApiForHome.ApiService::class.java)
            val c: Call<MenuData> = api.getMenuData(params)
            c.enqueue(callBack)
            return c
        } else {
            return null
        }
    }


    /**
     * Alias of getCheckrightsTv: it returns that method's result and has no behaviour of its own.
     */
    fun getCheckrights(context: Context? = null,
                       params: CheckRightsParams,
                       callBack: Callback<CheckRightsItem>): Call<CheckRightsItem>? {
        return getCheckrightsTv(context, params, callBack)
    }

    /**
     * Needs a context. With an expired token the CheckRightsParams are queued under
     * API_getCheckrights; otherwise they are posted to the user URL through the video service
     * interface.
     */
    fun getCheckrightsTv(context: Context? = null,
                         params: CheckRightsParams,
                         callBack: Callback<CheckRightsItem>): Call<CheckRightsItem>? {
        var c: Call<CheckRightsItem>? = null
        if (context != null) {
            if (ApiHelper.checkTimeExpired()) {
                //登录令牌已过期
                val aWItem = ApiWaitingItem()
                aWItem.apiId = "API_getCheckrights"
                aWItem.context = context
                aWItem.params = params
                aWItem.callBack = callBack as Callback<Any>
                ApiHelper.addToWaitintQueue(aWItem)
                ApiHelper.checkRefreshToken(context)
            } else {
                val baseUrl: String = ConfigSettings.getUserUrl()
                // Passes 1 as the last createRetrofit argument, as do the other expiry-gated
                // methods in this class.
                val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
                if (retrofit != null) {
                    val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
                    c = api.getCheckrightItem(params)
                    c.enqueue(callBack)
                }
            }
        }
        return c
    }

    /**
     * The Int is passed straight to the service with no range check, and the outcome arrives as a
     * ResponseErr.
     */
    fun deleteFromWatchLater(context: Context? = null,
                             params: Int,
                             callBack: Callback<ResponseErr>): Call<ResponseErr>? {
        val baseUrl: String = ConfigSettings.getUserUrl()
        var c: Call<ResponseErr>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            c = api.deleteFromWatchLater(params)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Same shape as deleteFromWatchLater, but it calls deleteFromWatchHistory on the user URL.
     */
    fun deleteFromWatchHistory(context: Context? = null,
                               params: Int,
                               callBack: Callback<ResponseErr>): Call<ResponseErr>? {
        val baseUrl: String = ConfigSettings.getUserUrl()
        var c: Call<ResponseErr>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            c = api.deleteFromWatchHistory(params)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Sends the string to the video URL's getProgammeData and decodes a ProgrammeItem.
     */
    fun getProgammeData(context: Context? = null,
                        params: String,
                        callBack: Callback<ProgrammeItem>): Call<ProgrammeItem>? {
        val baseUrl: String = ConfigSettings.getVideoUrl()
        var c: Call<ProgrammeItem>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            c = api.getProgammeData(params)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Sends the string to getEpisodeData on the video URL; the result is a single EpgItem.
     */
    fun getEpisodeData(context: Context? = null,
                       params: String,
                       callBack: Callback<EpgItem>): Call<EpgItem>? {
        val baseUrl: String = ConfigSettings.getVideoUrl()
        var c: Call<EpgItem>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            c = api.getEpisodeData(params)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Needs a context and a non-null episode_type. id and offset are sent as they are, with no
     * check.
     */
    fun getEpisodesFrom(context: Context? = null,
                        params: EpisodeListFromProgrammeParams,
                        callBack: Callback<LinkedList<EpgItem>>): Call<LinkedList<EpgItem>>? {
        var c: Call<LinkedList<EpgItem>>? = null
        if (context != null && params.episode_type != null) {
            val baseUrl: String = ConfigSettings.getVideoUrl()
            val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
            if (retrofit != null) {
                val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
                // The argument order is id, episode_type, then offset; the !! relies on the
                // episode_type check above.
                c = api.getEpisodesFrom(params.id, params.episode_type!!, params.offset)
                c.enqueue(callBack)
            }
        }
        return c
    }

    /**
     * Passes the string to getEvent on the video URL and yields an EventItem.
     */
    fun getEvent(context: Context? = null,
                 params: String,
                 callBack: Callback<EventItem>): Call<EventItem>? {
        val baseUrl: String = ConfigSettings.getVideoUrl()
        var c: Call<EventItem>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            c = api.getEvent(params)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Requests home data from the video URL with no request arguments.
     */
    fun getHomeData(context: Context? = null,
                    params: Objects?,
                    callBack: Callback<HomeData>): Call<HomeData>? {
        val baseUrl: String = ConfigSettings.getVideoUrl()
        var c: Call<HomeData>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForHome.ApiService = retrofit.create(ApiForHome.ApiService::class.java)
            c = api.getHomeData()
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Calls getChannelItems with no arguments and decodes a LinkedList of ChannelItem.
     */
    fun getChannelInfoList(context: Context? = null,
                           params: Objects?,
                           callBack: Callback<LinkedList<ChannelItem>>): Call<LinkedList<ChannelItem>>? {
        val baseUrl: String = ConfigSettings.getVideoUrl()
        var c: Call<LinkedList<ChannelItem>>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForHome.ApiService = retrofit.create(ApiForHome.ApiService::class.java)
            c = api.getChannelItems()
            c.enqueue(callBack)
        }
        return c
    }


    /**
     * Reads only channelId from the ChannelEpgItem passed in; the response is a list of the same
     * type.
     */
    fun getChannelEpgData(context: Context? = null,
                          params: ChannelEpgItem,
                          callBack: Callback<LinkedList<ChannelEpgItem>>): Call<LinkedList<ChannelEpgItem>>? {
        val baseUrl: String = ConfigSettings.getVideoUrl()
        var c: Call<LinkedList<ChannelEpgItem>>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForHome.ApiService = retrofit.create(ApiForHome.ApiService::class.java)
            c = api.getChannelEpgData(params.channelId)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Expiry-gated like the other queueing methods. With a valid token it posts CanPurchaseParams
     * to the pay URL; otherwise it queues them under API_checkItemCanPurchase and returns null.
     */
    fun checkItemCanPurchase(context: Context? = null,
                             params: CanPurchaseParams,
                             callBack: Callback<CanPurchase>): Call<CanPurchase>? {
        var c: Call<CanPurchase>? = null
        if (context != null) {
            if (ApiHelper.checkTimeExpired()) {
                //登录令牌已过期
                val aWItem = ApiWaitingItem()
                aWItem.apiId = "API_checkItemCanPurchase"
                aWItem.context = context
                aWItem.params = params
                aWItem.callBack = callBack as Callback<Any>
                ApiHelper.addToWaitintQueue(aWItem)
                ApiHelper.checkRefreshToken(context)
            } else {
                val baseUrl: String = ConfigSettings.getPayUrl()
                val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
                if (retrofit != null) {
                    val api: ApiForPay.ApiService = retrofit.create(ApiForPay.ApiService::class.java)
                    c = api.canPurchaseResponse(params)
                    c.enqueue(callBack)
                }
            }
        }
        return c
    }

    /**
     * Expiry-gated read of ticket history from the common URL. The direct request is made without
     * arguments.
     */
    fun getUseTicketHistory(context: Context? = null,
                            params: Objects?,
                            callBack: Callback<UseTicketHistory>): Call<UseTicketHistory>? {
        var c: Call<UseTicketHistory>? = null
        if (context != null) {
            if (ApiHelper.checkTimeExpired()) {
                //登录令牌已过期
                val aWItem = ApiWaitingItem()
                aWItem.apiId = "API_getUseTicketHistory"
                aWItem.context = context
                aWItem.params = params
                aWItem.callBack = callBack as Callback<Any>
                ApiHelper.addToWaitintQueue(aWItem)
                ApiHelper.checkRefreshToken(context)
            } else {
                val baseUrl: String = ConfigSettings.getCommonUrl()
                val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
                if (retrofit != null) {
                    val api: ApiUseTicket.ApiService = retrofit.create(ApiUseTicket.ApiService::class.java)
                    c = api.getUseTicketHistory()
                    c.enqueue(callBack)
                }
            }
        }
        return c
    }

    /**
     * Expiry-gated: posts UseTicketParams to the common URL, or queues them under API_useTicket
     * when the token has expired.
     */
    fun useTicket(context: Context? = null,
                  params: UseTicketParams,
                  callBack: Callback<UseTicketResponse>): Call<UseTicketResponse>? {
        var c: Call<UseTicketResponse>? = null
        if (context != null) {
            if (ApiHelper.checkTimeExpired()) {
                //登录令牌已过期
                val aWItem = ApiWaitingItem()
                aWItem.apiId = "API_useTicket"
                aWItem.context = context
                aWItem.params = params
                aWItem.callBack = callBack as Callback<Any>
                ApiHelper.addToWaitintQueue(aWItem)
                ApiHelper.checkRefreshToken(context)
            } else {
                val baseUrl: String = ConfigSettings.getCommonUrl()
                val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
                if (retrofit != null) {
                    val api: ApiUseTicket.ApiService = retrofit.create(ApiUseTicket.ApiService::class.java)
                    c = api.useTicket(params)
                    c.enqueue(callBack)
                }
            }
        }
        return c
    }

    /**
     * Sends the string to the main URL's getVersionCheck; the response reuses the DealerData type.
     */
    fun getVersionCheck(context: Context? = null,
                        params: String,
                        callBack: Callback<DealerData>): Call<DealerData>? {
        val baseUrl: String = ConfigSettings.getMainUrl()
        var c: Call<DealerData>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForInitApp.ApiService = retrofit.create(ApiForInitApp.ApiService::class.java)
            c = api.getVersionCheck(params)
            c.enqueue(callBack)
        }
        return c
    }


    /**
     * Posts QRCodeErrorParams to the user URL with 0 as the last createRetrofit argument.
     */
    fun recordQRCodeError(context: Context? = null,
                          params: QRCodeErrorParams,
                          callBack: Callback<RecordQRCodeErrorModel>): Call<RecordQRCodeErrorModel>? {
        val baseUrl: String = ConfigSettings.getUserUrl()
        var c: Call<RecordQRCodeErrorModel>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForUser.ApiService = retrofit.create(ApiForUser.ApiService::class.java)
            c = api.recordQRCodeError(params)
            c.enqueue(callBack)
        }
        return c
    }


    /**
     * Reads the favourite list from the main URL. Like changeParentsLockStatus it returns nothing,
     * so the callback is the only result.
     */
    fun getFavoriteList(context: Context? = null,
                        callBack: Callback<FavoriteList>) {
        val baseUrl: String = ConfigSettings.getMainUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            val mCall: Call<FavoriteList> = api.getFavoriteList()
            mCall.enqueue(callBack)
        }
    }

    /**
     * Shares FavoriteParams and FavoriteResponse with removeFavorite; only the service method
     * differs.
     */
    fun addFavorite(context: Context? = null,
                    params: FavoriteParams,
                    callBack: Callback<FavoriteResponse>): Call<FavoriteResponse>? {
        val baseUrl: String = ConfigSettings.getMainUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            val mCall: Call<FavoriteResponse> = api.addFavorite(params)
            mCall.enqueue(callBack)
            return mCall
        } else {
            return null
        }
    }

    /**
     * The counterpart of addFavorite: same URL, parameters and result type, but it calls
     * removeFavorite.
     */
    fun removeFavorite(context: Context? = null,
                       params: FavoriteParams,
                       callBack: Callback<FavoriteResponse>): Call<FavoriteResponse>? {
        val baseUrl: String = ConfigSettings.getMainUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            val mCall: Call<FavoriteResponse> = api.removeFavorite(params)
            mCall.enqueue(callBack)
            return mCall
        } else {
            return null
        }
    }

    /**
     * params may be null and is passed through unchanged together with params2; neither value is
     * checked before sending.
     */
    fun getFavoriteStatus(context: Context? = null,
                          params: String? = null,
                          params2: Int,
                          callBack: Callback<GetFavoriteStatusResponse>): Call<GetFavoriteStatusResponse>? {
        val baseUrl: String = ConfigSettings.getMainUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            val mCall: Call<GetFavoriteStatusResponse> = api.getFavoriteStatus(params, params2)
            mCall.enqueue(callBack)
            return mCall
        } else {
            return null
        }
    }

    /**
     * offset and limit are read from WatchLaterParams and sent as given; this method does not
     * validate them.
     */
    fun getWatchLaterData(context: Context? = null,
                          params: WatchLaterParams,
                          callBack: Callback<LinkedList<EpgItem>>): Call<LinkedList<EpgItem>>? {
        val baseUrl: String = ConfigSettings.getUserUrl()
        var c: Call<LinkedList<EpgItem>>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            c = api.getWatchLaterData(params.offset, params.limit)
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Sends no arguments and decodes the history as a LinkedList of EpgItem from the user URL.
     */
    fun getWatchHistoryData(context: Context? = null,
                            callBack: Callback<LinkedList<EpgItem>>): Call<LinkedList<EpgItem>>? {
        val baseUrl: String = ConfigSettings.getUserUrl()
        var c: Call<LinkedList<EpgItem>>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
        if (retrofit != null) {
            val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
            c = api.getWatchHistoryData()
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Expiry-gated: posts WatchHistoryParams to the user URL, or queues them under
     * API_recordWatchHistory and returns null when the token has expired.
     */
    fun recordWatchHistory(context: Context? = null,
                           params: WatchHistoryParams,
                           callBack: Callback<WatchHistory>): Call<WatchHistory>? {
        var c: Call<WatchHistory>? = null
        if (context != null) {
            if (ApiHelper.checkTimeExpired()) {
                //登录令牌已过期
                val aWItem = ApiWaitingItem()
                aWItem.apiId = "API_recordWatchHistory"
                aWItem.context = context
                aWItem.params = params
                aWItem.callBack = callBack as Callback<Any>
                ApiHelper.addToWaitintQueue(aWItem)
                ApiHelper.checkRefreshToken(context)
            } else {
                val baseUrl: String = ConfigSettings.getUserUrl()
                val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
                if (retrofit != null) {
                    val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
                    c = api.recordWatchHistory(params)
                    c.enqueue(callBack)
                }
            }
        }
        return c
    }

    /**
     * Needs a context and non-null id and yt; both are sent to the video URL. The response maps
     * each string key to a list of EpgItem.
     */
    fun getAllEpisodes(context: Context? = null,
                       params: getAllEpisodesParams,
                       callBack: Callback<HashMap<String, ArrayList<EpgItem>>>): Call<HashMap<String, ArrayList<EpgItem>>>? {
        var c: Call<HashMap<String, ArrayList<EpgItem>>>? = null
        if (context != null && params.id != null && params.yt != null) {
            val baseUrl: String = ConfigSettings.getVideoUrl()
            val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
            if (retrofit != null) {
                val api: ApiForVideo.ApiService = retrofit.create(ApiForVideo.ApiService::class.java)
                c = api.getAllEpisodes(params.id, params.yt)
                c.enqueue(callBack)
            }
        }
        return c
    }

    /**
     * Expiry-gated read of purchase history from the pay URL. The direct request takes no
     * arguments.
     */
    fun getPurchaseHistory(context: Context? = null,
                           params: Objects?,
                           callBack: Callback<PayKitHistory>): Call<PayKitHistory>? {
        var c: Call<PayKitHistory>? = null
        if (context != null) {
            if (ApiHelper.checkTimeExpired()) {
                //登录令牌已过期
                val aWItem = ApiWaitingItem()
                aWItem.apiId = "API_getPurchaseHistory"
                aWItem.context = context
                aWItem.params = params
                aWItem.callBack = callBack as Callback<Any>
                ApiHelper.addToWaitintQueue(aWItem)
                ApiHelper.checkRefreshToken(context)
            } else {
                val baseUrl: String = ConfigSettings.getPayUrl()
                val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
                if (retrofit != null) {
                    val api: ApiForPay.ApiService = retrofit.create(ApiForPay.ApiService::class.java)
                    c = api.getPurchaseHistory()
                    c.enqueue(callBack)
                }
            }
        }
        return c
    }

    /**
     * Expiry-gated: sends VerifyReceiptParams to the pay URL through getVerifyReceipt, or queues
     * them under API_verifyReceipt.
     */
    fun verifyReceipt(context: Context? = null,
                      params: VerifyReceiptParams,
                      callBack: Callback<VerifyReceipt>): Call<VerifyReceipt>? {
        var c: Call<VerifyReceipt>? = null
        if (context != null) {
            if (ApiHelper.checkTimeExpired()) {
                //登录令牌已过期
                val aWItem = ApiWaitingItem()
                aWItem.apiId = "API_verifyReceipt"
                aWItem.context = context
                aWItem.params = params
                aWItem.callBack = callBack as Callback<Any>
                ApiHelper.addToWaitintQueue(aWItem)
                ApiHelper.checkRefreshToken(context)
            } else {
                val baseUrl: String = ConfigSettings.getPayUrl()
                val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
                if (retrofit != null) {
                    val api: ApiForPay.ApiService = retrofit.create(ApiForPay.ApiService::class.java)
                    c = api.getVerifyReceipt(params)
                    c.enqueue(callBack)
                }
            }
        }
        return c
    }

    /**
     * A null urlString means nothing is sent and null is returned. The result is the raw
     * ResponseBody, so the caller parses the file itself.
     */
    fun downloadM3U8File(context: Context? = null,
                         urlString: String?,
                         callBack: Callback<ResponseBody?>): Call<ResponseBody?>? {
        var mCall: Call<ResponseBody?>? = null
        if (urlString != null) {
            val baseUrl: String = ConfigSettings.getVideoUrl()
            // The context argument is not forwarded; createRetrofit receives null for it here.
            val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, null, 0)
            if (retrofit != null) {
                val api: DownloadFile.ApiService = retrofit.create(DownloadFile.ApiService::class.java)

                mCall = api.downloadFile(urlString)
                mCall.enqueue(callBack)
            }
        }
        return mCall
    }

    /**
     * Needs a context and non-null id and type. It goes through the expiry gate first, then picks
     * between the special-service request and the regular one.
     */
    fun getSupportPlansByEpisode(
        context: Context? = null,
        params: PayKitItemParams,
        callBack: Callback<PayKitItems>
    ): Call<PayKitItems>? {
        var c: Call<PayKitItems>? = null
        if (context != null && params.id != null && params.type != null) {
            if (ApiHelper.checkTimeExpired()) {
                //登录令牌已过期
                val aWItem = ApiWaitingItem()
                aWItem.apiId = "API_getSupportPlansByEpisode"
                aWItem.context = context
                aWItem.params = params
                aWItem.callBack = callBack as Callback<Any>
                ApiHelper.addToWaitintQueue(aWItem)
                ApiHelper.checkRefreshToken(context)
            } else {
                val baseUrl: String = ConfigSettings.getPayUrl()
                val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
                if (retrofit != null) {
                    val apiService: ApiForPay.ApiService =
                        retrofit.create(ApiForPay.ApiService::class.java)
                    var apiCall: Call<PayKitItems>? = null
                    // Example: fallback enabled, a non-empty host and a non-empty subscription id
                    // send getPayKitItemsForSpecialService with all four values. If fallback is
                    // enabled but either value is null or empty, control falls through to the
                    // regular request.
                    if (DeviceUtils.isFallbackEnabled()) {
                        if (!DeviceUtils.getServerHost().isNullOrEmpty() && !DeviceUtils.getSubscriptionId().isNullOrEmpty()) {
                            apiCall = apiService.getPayKitItemsForSpecialService(
                                params.id!!,
                                params.type!!,
                                DeviceUtils.getServerHost(),
                                DeviceUtils.getSubscriptionId()
                            )
                            c = apiCall
                            c.enqueue(callBack)
                            // The early return stops the regular request below from also being
                            // sent for the same call.
                            return c
                        }
                    }
                    // Reached when fallback is off or when the host or subscription id is empty;
                    // only id and type are sent.
                    apiCall = apiService.getPayKitItems(params.id!!, params.type!!)
                    c = apiCall
                    c.enqueue(callBack)
                }
            }
        }
        return c
    }


    /**
     * Reads the TorbeRelList from the main URL with 0 as the last createRetrofit argument.
     */
    fun getTorbeRelList(context: Context? = null,
                          callBack: Callback<TorbeRelList>): Call<TorbeRelList>? {
        val baseUrl: String = ConfigSettings.getMainUrl()
        var c: Call<TorbeRelList>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForHome.ApiService = retrofit.create(ApiForHome.ApiService::class.java)
            c = api.getTorbeRelList()
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * Unlike getHotList, this returns the enqueued Call, so the caller can cancel it.
     */
    fun getRankList(context: Context? = null,
                    callBack: Callback<LinkedList<Rank>>): Call<LinkedList<Rank>>? {

        val baseUrl: String = ConfigSettings.getMainUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForHome.ApiService = retrofit.create(ApiForHome.ApiService::class.java)
            val mCall: Call<LinkedList<Rank>> = api.getRankList()
            mCall.enqueue(callBack)
            return mCall
        }
        return null
    }

    /**
     * Reads the hot list from the main URL. The Call is not returned, so the callback is the only
     * result.
     */
    fun getHotList(context: Context? = null,
                   callBack: Callback<LinkedList<Hot>>) {
        val baseUrl: String = ConfigSettings.getMainUrl()
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForHome.ApiService = retrofit.create(ApiForHome.ApiService::class.java)
            val mCall: Call<LinkedList<Hot>> = api.getHotList()
            mCall.enqueue(callBack)
        }
    }

    fun checkIsProfileMissed(context: Context? = null,
                             params: Any?,
                             callBack: Callback<ContactForBillingModel>): Call<ContactForBillingModel>? {
        // A null context returns at once, before the expiry check, so nothing is queued in that
        // case.
        if (context == null) {
            return null
        }
        var c: Call<ContactForBillingModel>? = null
        if (ApiHelper.checkTimeExpired()) {
            // No params are set on this waiting item; only the apiId, context and callback are
            // stored.
            val aWItem = ApiWaitingItem()
            aWItem.apiId = "API_checkIsProfileMissed"
            aWItem.context = context
            aWItem.callBack = callBack as Callback<Any>
            ApiHelper.addToWaitintQueue(aWItem)
            ApiHelper.checkRefreshToken(context)
        } else {
            val baseUrl: String = ConfigSettings.getUserUrl()
            val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 1)
            if (retrofit != null) {
                // Built against the user URL, but through the pay service interface.
                val api: ApiForPay.ApiService = retrofit.create(ApiForPay.ApiService::class.java)
                c = api.checkIsProfileMissed()
                c.enqueue(callBack)
            }
        }
        return c
    }

    /**
     * Not expiry-gated. It applies the same fallback rule as getSupportPlansByEpisode, but picks
     * the call in one expression, so exactly one request is enqueued.
     */
    fun getSupportPlans(context: Context? = null,
                        callBack: Callback<PayKitItems>): Call<PayKitItems>? {
        val baseUrl: String = ConfigSettings.getPayUrl()
        var c: Call<PayKitItems>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForPay.ApiService = retrofit.create(ApiForPay.ApiService::class.java)
            // Example: fallback on with a host set but a null subscription id selects
            // getPayKitAllItems, the same request as fallback off.
            val payKitAllItem: Call<PayKitItems> = if (DeviceUtils.isFallbackEnabled()) {
                if (!DeviceUtils.getServerHost().isNullOrEmpty() && !DeviceUtils.getSubscriptionId()
                        .isNullOrEmpty()
                ) {
                    api.getPayKitAllItemsForSpecialService(
                        DeviceUtils.getServerHost(),
                        DeviceUtils.getSubscriptionId()
                    )
                } else {
                    api.getPayKitAllItems()
                }
            } else api.getPayKitAllItems()
            c = payKitAllItem
            c.enqueue(callBack)
        }
        return c
    }

    /**
     * params may be null and is passed unchanged to the service method checkIsHomePlus on the main
     * URL; no precondition is checked.
     */
    fun checkIsSpecialService(context: Context? = null,
                              params: IsSpecialServiceParams? = null,
                              callBack: Callback<IsSpecialServiceResponse>): Call<IsSpecialServiceResponse>? {

        val baseUrl: String = ConfigSettings.getMainUrl()
        var c: Call<IsSpecialServiceResponse>? = null
        val retrofit: Retrofit? = RetrofitProvider.createRetrofit(baseUrl, false, context, 0)
        if (retrofit != null) {
            val api: ApiForHome.ApiService = retrofit.create(ApiForHome.ApiService::class.java)
            c = api.checkIsHomePlus(params)
            c.enqueue(callBack)
        }
        return c
    }

}
