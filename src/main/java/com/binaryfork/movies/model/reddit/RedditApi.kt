/*
 * Builds the Retrofit client for Reddit, which returns RxJava Observables of Gson-parsed listings.
 * The retrofit field is set when the object starts, by calling the restAdapter getter. The getter
 * also assigns retrofit before returning it, so each read replaces the shared instance. API_URL is
 * declared first, so it is already set when that first call reads it.
 */
package com.binaryfork.movies.model.reddit

import com.binaryfork.movies.model.CacheConfig
import com.binaryfork.movies.model.OkHttpClientBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RedditApi {
    private var API_URL = "https://www.reddit.com/"
    private var retrofit = restAdapter

    private val restAdapter: Retrofit
        get() {
            val okHttpClient =
                    OkHttpClientBuilder.build(CacheConfig.CACHE_AGE_COMMENTS, "RedditApi")

            retrofit = Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(API_URL)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            return retrofit
        }

    /**
     * Builds a new service proxy on each call.
     */
    fun api(): RedditService {
        return retrofit.create(RedditService::class.java)
    }
}
