/*
 * Sets up one shared Retrofit for Imgur's v3 API, with medium-age caching, RxJava results and Gson
 * parsing, and service() creates ImgurService proxies from it.
 */
package com.binaryfork.movies.model.imgur

import com.binaryfork.movies.model.CacheConfig
import com.binaryfork.movies.model.OkHttpClientBuilder
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ImgurApi {

    var API_URL = "https://api.imgur.com/3/"
        private set

    var retrofit = getRestAdapter()

    fun getRestAdapter(): Retrofit {

        val client = OkHttpClientBuilder.build(CacheConfig.CACHE_AGE_MEDIUM, "ImgurApi").newBuilder()
                .authenticator(object : Authenticator {
                    override fun authenticate(route: Route?, response: Response?): Request? {
                        // A null response yields null, which tells OkHttp to stop retrying and
                        // pass the failure on.
                        return response?.request()?.newBuilder()?.header("Authorization", "Client-ID YOUR_IMGUR_CLIENT_ID")?.build()
                    }

                })
                .build()

        retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(API_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        return retrofit
    }

    fun service(): ImgurService {
        return retrofit.create(ImgurService::class.java)
    }
}
