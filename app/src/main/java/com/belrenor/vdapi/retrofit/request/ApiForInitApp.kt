/*
 * Declares the Retrofit calls used while the app starts: loading configuration for a build,
 * platform and environment, looking up and binding dealer data, and checking the version for a
 * platform.
 */
package com.belrenor.vdapi.retrofit.request

import com.belrenor.vdapi.model.ConfigSettingInfo
import com.belrenor.vdapi.model.DealerData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class ApiForInitApp {
    interface ApiService {
        // get config settings
        @GET("config_setting?")
        fun getConfigSettingInfo(@Query("build_id")build_id: Int,@Query("pf")pf: String ,@Query("env")env: String
        ): Call<ConfigSettingInfo>

        // get dealer data
        @GET("dealers/dealer")
        fun getDealerData( @Query("device_id") device_id : String, @Query("device_key") device_key : String) : Call<DealerData>

        // get update info
        @GET("systems/version")
        fun getVersionCheck( @Query("platform") platform : String) : Call<DealerData>

        //binding dealer
        @POST("users/binding")
        fun dealerBinding( @Body bindingParams: ApiForUser.BindingParams
        ) : Call<DealerData>
    }
}
