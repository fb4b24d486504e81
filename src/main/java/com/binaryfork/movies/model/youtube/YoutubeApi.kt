/*
 * Builds the Retrofit client for the YouTube Data API once, when the object is first used, and
 * hands out YoutubeService proxies from it. The OkHttp client comes from the shared builder with
 * the trailers cache age, plus an interceptor that adds the API key to every request.
 */
package com.binaryfork.movies.model.youtube

import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.model.CacheConfig
import com.binaryfork.movies.model.OkHttpClientBuilder
import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object YoutubeApi {

    /**
     * Must stay declared above retrofit: initializers run in order, and getRestAdapter reads this.
     * It ends with a slash, as YoutubeService's relative paths need.
     */
    var API_URL = "https://www.googleapis.com/youtube/v3/"
        private set

    var retrofit = getRestAdapter()

    fun getRestAdapter(): Retrofit {

        // Every request carries the key query.
        val client = OkHttpClientBuilder.build(CacheConfig.CACHE_AGE_TRAILERS, "YoutubeApi").newBuilder()
                .addInterceptor(Interceptor { chain ->
                    val request = chain.request()
                    // The key is read from a string resource through BaseApp.themedContext for
                    // each request, not once at build time.
                    val url = request.url().newBuilder()
                            .addQueryParameter("key", BaseApp.themedContext.getString(R.string.youtube_api))
                            .build()
                    chain.proceed(request.newBuilder().url(url).build())
                })
                .build()

        // Assigns the field as well as returning it, so calling getRestAdapter again replaces the
        // instance that get() uses.
        retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(API_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        return retrofit
    }

    /**
     * Creates a new service proxy on every call; callers can keep the one they get.
     */
    fun get(): YoutubeService {
        return retrofit.create(YoutubeService::class.java)
    }
}
