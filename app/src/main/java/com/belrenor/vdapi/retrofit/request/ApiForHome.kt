/*
 * Declares the Retrofit endpoints behind the home screen: rankings, hot items, submenu contents,
 * the home feed, channel lists with per-channel EPG data, a quick-watch list, and a device check.
 * Each method only builds a Call, and nothing is sent until the caller executes or enqueues it.
 * Paths resolve against the base URL of the Retrofit instance. The two data classes at the end are
 * the request body and the response shape for the device check.
 */
package com.belrenor.vdapi.retrofit.request

import com.belrenor.vdapi.model.ChannelEpgItem
import com.belrenor.vdapi.model.ChannelItem
import com.belrenor.vdapi.model.HomeData
import com.belrenor.vdapi.model.Hot
import com.belrenor.vdapi.model.MenuData
import com.belrenor.vdapi.model.TorbeRelList
import com.belrenor.vdapi.model.Rank
import java.util.LinkedList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

class ApiForHome {
    interface ApiService{
        // call video item
        @GET("rank")
        fun getRankList(): Call<LinkedList<Rank>>

        @GET("hot")
        fun getHotList(): Call<LinkedList<Hot>>

        /**
         * The submenu_id value replaces {submenu_id} in the path, so "12" requests
         * submenu_items/12.
         */
        @GET("submenu_items/{submenu_id}")
        fun getMenuData(@Path("submenu_id")submenu_id:String): Call<MenuData>

        @GET("home")
        fun getHomeData(): Call<HomeData>

        @GET("channels")
        fun getChannelItems(): Call<LinkedList<ChannelItem>>

        /**
         * channelId is an Int that is turned into a path segment, so 7 requests channels/7/epg.
         */
        @GET("channels/{channelId}/epg")
        fun getChannelEpgData(@Path("channelId")channelId : Int): Call<LinkedList<ChannelEpgItem>>

        @GET("quickwatchtv/index")
        fun getTorbeRelList(): Call<TorbeRelList>

        // check special service
        @POST("check_is_homeplus")
        fun checkIsHomePlus(@Body params: ApiForHome.IsSpecialServiceParams? = null): Call<IsSpecialServiceResponse>
    }

    data class IsSpecialServiceParams(
            var devicesModel: String? = null
    )

    data class IsSpecialServiceResponse(
            var isHomeplus: Boolean = false,
            var deviceBrand: String? = null,
            var serviceType: String? = null,
            var wording: String? = null,
            var checkDateTime: String? = null
    )
}
