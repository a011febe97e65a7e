/*
 * Declares Retrofit endpoints for voucher use, voucher history and stock, plus per-episode
 * statistics and overlay data. Each method returns an unexecuted Call, so the caller must execute
 * or enqueue it, and relative paths resolve against the Retrofit instance's base URL.
 */
package com.belrenor.vdapi.retrofit.request

import com.belrenor.vdapi.model.LeftTicketCount
import com.belrenor.vdapi.model.OverlayInfoResponse
import com.belrenor.vdapi.model.UseTicketHistory
import com.belrenor.vdapi.model.UseTicketParams
import com.belrenor.vdapi.model.UseTicketResponse
import com.belrenor.vdapi.model.VodStatisticData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

class ApiUseTicket {
    interface ApiService {
        @GET("theatersinglerent/theater_voucher_query_used")
        fun getUseTicketHistory(): Call<UseTicketHistory>

        @POST("theatersinglerent/theater_voucher_used")
        fun useTicket(
            @Body params: UseTicketParams
        ): Call<UseTicketResponse>

        /**
         * Sent as POST even though it takes no body or parameters.
         */
        @POST("theatersinglerent/avil_stock")
        fun getLeftTicketCount(): Call<LeftTicketCount>

        /**
         * The episodeId is put into the path, so 42 requests statistic/42.
         */
        @GET("statistic/{episodeId}")
        fun vodStatistic(
            @Path("episodeId") episodeId: Int
        ): Call<VodStatisticData>

        @GET("overlayad/{episodeId}")
        fun getOverlayInfo(
            @Path("episodeId") episodeId: Int
        ): Call<OverlayInfoResponse>
    }
}
