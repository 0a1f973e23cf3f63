/*
 * Builds the Retrofit-backed BaseApi lazily on the first request and returns that same instance on
 * later calls. It uses AppConstants' base URL and a Gson converter.
 */
package com.beldetia.ts3era.data.network

import com.beldetia.ts3era.Utils.AppConstants

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private var baseApi: BaseApi? = null

    /**
     * The return type is nullable, but once this method has built the instance it returns it, so
     * callers still have to handle or assert non-null.
     */
    fun getBaseApi(): BaseApi? {
        if (baseApi == null) {
            baseApi = Retrofit.Builder()
                .baseUrl(AppConstants().BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(BaseApi::class.java)
        }
        return baseApi
    }

}
