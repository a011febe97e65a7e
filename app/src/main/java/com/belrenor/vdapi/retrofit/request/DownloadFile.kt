/*
 * Fetches any URL given at call time and returns the raw response body.
 */
package com.belrenor.vdapi.retrofit.request

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

class DownloadFile {
    interface ApiService {
        @GET
        fun downloadFile(@Url url : String) : Call<ResponseBody?>
    }
}
