/*
 * Declares the search endpoints: a home search by term, offset and locale, a static global-search
 * file, a global search by query, and an app search that pages by integer offset and limit.
 * getSearchDataParams holds the string-typed arguments of the first search and keeps offset
 * private behind its accessor pair.
 */
package com.belrenor.vdapi.retrofit.request

import com.belrenor.vdapi.model.GlobalSearchItem
import com.belrenor.vdapi.model.SearchData
import com.belrenor.vdapi.model.SearchResultItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class ApiForSearch {
    interface ApiService{
        // search for movies, videos, etc.
        @GET("search/home")
        fun getSearchData(@Query("search_term")search : String, @Query("offset")offset : String, @Query("locale")locale: String
        ): Call<SearchResultItem>

        /**
         * This overload of getSearchData takes no arguments and reads a fixed JSON path instead of
         * search/home.
         */
        @GET("vidol_global_search.json")
        fun getSearchData(): Call<List<GlobalSearchItem>>

        // search for global search data
        @GET("tv/globalSearch")
        fun getGlobalSearchData(@Query("q")q : String): Call<List<GlobalSearchItem>>

        // search for movies, videos, etc.
        @GET("search/home")
        fun getSearchDataApp(@Query("search_term")search : String, @Query("offset")offset : Int, @Query("limit")limit: Int
        ): Call<SearchData>
    }

    class getSearchDataParams(
            var search_term : String?,
            private var offset : String?,
            var locale: String?
    ) {
        fun getSffset(): String? {
            return offset
        }

        fun setSffset(offset: String?) {
            this.offset = offset
        }
    }
}
