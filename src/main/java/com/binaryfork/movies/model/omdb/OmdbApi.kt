/*
 * Builds the Retrofit client for the OMDb service, whose methods return RxJava Observables of
 * Gson-parsed models. On first use of the object, retrofit is set by the restAdapter getter, which
 * builds an OkHttp client, adds a caching interceptor and stores the new Retrofit in retrofit.
 * Every later read of restAdapter builds a fresh client and replaces the shared retrofit. media()
 * creates a service proxy from whichever retrofit is current.
 */
package com.binaryfork.movies.model.omdb

import com.binaryfork.movies.model.CacheConfig
import com.binaryfork.movies.model.OkHttpClientBuilder
import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object OmdbApi {
    /**
     * Can be read outside but assigned only in this object; the getter reads it each time it
     * builds a client.
     */
    var API_URL = "http://www.omdbapi.com/"
        private set
    /**
     * Set by calling the restAdapter getter, which assigns this field itself before returning it.
     */
    var retrofit: Retrofit = restAdapter

    val restAdapter: Retrofit
        get() {
            val okHttpClient =
                    OkHttpClientBuilder.build(CacheConfig.CACHE_AGE_LONG, "OmdbApi").newBuilder()
            // Runs after the request goes out. It copies every network response with a
            // Cache-Control header made from the CacheConfig ages, replacing none of the request.
            okHttpClient.networkInterceptors().add(Interceptor { chain ->
                val request = chain.request()
                chain.proceed(request)
                        .newBuilder()
                        .addHeader("Cache-Control",
                                "max-age=" + CacheConfig.CACHE_AGE_MEDIUM + ", only-if-cached, max-stale=" + CacheConfig.CACHE_AGE_LONG)
                        .build()
            })

            retrofit = Retrofit.Builder()
                    .client(okHttpClient.build())
                    .baseUrl(API_URL)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            return retrofit
        }

    /**
     * Each call returns a new proxy, built from the retrofit in place at that moment.
     */
    fun media(): OmdbService {
        return retrofit.create(OmdbService::class.java)
    }
}
