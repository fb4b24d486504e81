/*
 * Holds the Rotten Tomatoes Retrofit adapter. It is built when the object is first used, from the
 * CACHE_AGE_MEDIUM client tagged "TomatoApi", the RxJava call adapter and the default Gson
 * converter. service() wraps it in a fresh TomatoService proxy on each call.
 */
package com.binaryfork.movies.model.tomato

import com.binaryfork.movies.model.CacheConfig
import com.binaryfork.movies.model.OkHttpClientBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object TomatoApi {

    /**
     * Must stay declared above retrofit: initializers run in order, and getRestAdapter reads this.
     */
    var API_URL = "http://api.rottentomatoes.com/api/public/v1.0/"
        private set

    var retrofit = getRestAdapter()

    fun getRestAdapter(): Retrofit {

        // Stored as well as returned, so calling getRestAdapter again moves every later service()
        // call to the new adapter.
        retrofit = Retrofit.Builder()
                .client(OkHttpClientBuilder.build(CacheConfig.CACHE_AGE_MEDIUM, "TomatoApi"))
                .baseUrl(API_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        return retrofit
    }

    fun service(): TomatoService {
        return retrofit.create(TomatoService::class.java)
    }
}
