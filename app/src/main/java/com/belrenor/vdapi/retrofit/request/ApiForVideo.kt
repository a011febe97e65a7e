/*
 * Declares the Retrofit endpoint interface for favourites, watch-later, watch history, programmes,
 * episodes, events and rights checks, along with its request and response data classes. Each
 * interface method only builds a Call, and no request is sent until the caller executes or
 * enqueues that Call. Every path is relative, so the host comes from the base URL of the Retrofit
 * instance that creates the service.
 */
package com.belrenor.vdapi.retrofit.request

import com.belrenor.vdapi.model.CheckRightsItem
import com.belrenor.vdapi.model.CheckRightsParams
import com.belrenor.vdapi.model.EpgItem
import com.belrenor.vdapi.model.EpisodeType
import com.belrenor.vdapi.model.EventItem
import com.belrenor.vdapi.model.ProgrammeItem
import com.belrenor.vdapi.model.ResponseErr
import com.belrenor.vdapi.model.WatchHistory

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

class ApiForVideo {
    /**
     * This class only groups the endpoint interface and its request and response types.
     */
    interface ApiService {
        @GET("favlist")
        fun getFavoriteList(): Call<FavoriteList>

        /**
         * A null itemType leaves item_type out of the query, so only item_id is sent.
         */
        @GET("favlist/findone")
        fun getFavoriteStatus(
            @Query("item_type") itemType: String?,
            @Query("item_id") itemId: Int
        ): Call<GetFavoriteStatusResponse>

        @POST("favlist")
        fun addFavorite(
            @Body favoriteItem: FavoriteParams
        ): Call<FavoriteResponse>

        @HTTP(method = "DELETE", path = "favlist", hasBody = true)
        fun removeFavorite(
            @Body favoriteItem: FavoriteParams
        ): Call<FavoriteResponse>

        /**
         * Same path as getEpisodeListData and getEpisodesFrom; only the query parameters differ.
         * The response is an object mapping string keys to episode lists.
         */
        @GET("programmes/{id}/episodes")
        fun getAllEpisodes(
            @Path("id") id: Int,
            @Query("yt") yt: Int
        ): Call<HashMap<String, ArrayList<EpgItem>>>

        /**
         * Retrofit URL-encodes String path values, so a "/" in the id is sent as %2F rather than
         * starting a new path segment.
         */
        @GET("events/{id}")
        fun getEvent(@Path("id") id: String): Call<EventItem>

        /**
         * Unlike getEpisodesFrom, the episode_type here is a non-null String, so the filter is
         * always sent.
         */
        @GET("programmes/{id}/episodes")
        fun getEpisodeListData(
            @Path("id") id: Int,
            @Query("episode_type") type: String,
            @Query("offset") offset: Int
        ): Call<LinkedList<EpgItem>>

        @DELETE("watchlater/{episode_id}")
        fun deleteFromWatchLater(@Path("episode_id") id: Int): Call<ResponseErr>

        @DELETE("watchhistory/{episode_id}")
        fun deleteFromWatchHistory(@Path("episode_id") id: Int): Call<ResponseErr>

        /**
         * The server pages the results by offset and limit; for example, offset 20 with limit 10
         * asks for the third page of ten.
         */
        @GET("watchlater")
        fun getWatchLaterData(
            @Query("offset") offset: Int,
            @Query("limit") limit: Int
        ): Call<LinkedList<EpgItem>>

        /**
         * Takes no paging parameters, so the whole list comes back in one response.
         */
        @GET("watchhistory")
        fun getWatchHistoryData(): Call<LinkedList<EpgItem>>

        /**
         * Takes the id as a String, while the episode-list endpoints take an Int programme id.
         */
        @GET("episodes/{id}")
        fun getEpisodeData(
            @Path("id") id: String
        ): Call<EpgItem>

        @POST("rights")
        fun getCheckrightItem(
            @Body params: CheckRightsParams
        ): Call<CheckRightsItem>

        @POST("watchhistory")
        fun recordWatchHistory(@Body params: WatchHistoryParams): Call<WatchHistory>

        @GET("programmes/{id}")
        fun getProgammeData(@Path("id") id: String): Call<ProgrammeItem>

        /**
         * Retrofit drops a query parameter whose value is null, so a null group type requests
         * episodes with no episode_type filter.
         */
        @GET("programmes/{id}/episodes")
        fun getEpisodesFrom(
            @Path("id") id: Int,
            @Query("episode_type") episodeGroupType: EpisodeType.EpisodeGroupType?,
            @Query("offset") offset: Int
        ): Call<LinkedList<EpgItem>>
    }

    /**
     * Java serialization of this object also needs ProgrammeItem and EventItem to be Serializable;
     * otherwise it fails at runtime with NotSerializableException.
     */
    data class FavoriteList(
        var programmes: List<ProgrammeItem>? = null,
        var event: List<EventItem>? = null
    ) : Serializable

    /**
     * item_id has no default, so every instance must be given an id.
     */
    data class FavoriteParams(
        var item_type: String? = null,
        var item_id: Int
    )

    data class FavoriteResponse(
        var item_type: String? = null,
        var item_id: Int,
        var status_code: Int,
        var message: String? = null
    )

    data class GetFavoriteStatusResponse(var has_collected: Boolean)

    data class WatchLaterParams(
        var offset: Int,
        var limit: Int
    )

    data class EpisodeListFromProgrammeParams(
        var id: Int,
        var episode_type: EpisodeType.EpisodeGroupType?,
        var offset: Int
    )


    data class getAllEpisodesParams(
            var id: Int,
            var yt: Int
    )

    /**
     * Every field is a String, so time_played and item_id must be formatted as text before the
     * call.
     */
    data class WatchHistoryParams(
        var session_id: String,
        var action_type: String,
        var time_played: String,
        var item_type: String,
        var item_id: String
    )
}
