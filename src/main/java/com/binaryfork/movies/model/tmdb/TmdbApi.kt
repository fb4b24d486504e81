/*
 * Owns the one TMDb Retrofit adapter that every TMDb service proxy is made from. The adapter is
 * built when the object is first touched, from the CACHE_AGE_MEDIUM client that
 * OkHttpClientBuilder tags "TmdbApi", a URL-editing interceptor, the RxJava call adapter and the
 * default Gson converter. The factory methods create a fresh proxy on each call, so after
 * getRestAdapter replaces retrofit, every service obtained later uses the new adapter.
 */
package com.binaryfork.movies.model.tmdb

import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.model.CacheConfig
import com.binaryfork.movies.model.OkHttpClientBuilder
import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object TmdbApi {
    /**
     * Base of the image URLs; a size ("w185", "original") and the image path follow.
     */
    const val IMAGE_URL = "https://image.tmdb.org/t/p/"

    /**
     * Must stay declared above retrofit: initializers run in order, and getRestAdapter reads this.
     */
    var API_URL = "https://api.themoviedb.org/3/"
        private set

    var retrofit = getRestAdapter()

    fun getRestAdapter(): Retrofit {

        // Every request carries the api_key query.
        val client = OkHttpClientBuilder.build(CacheConfig.CACHE_AGE_MEDIUM, "TmdbApi").newBuilder()
                .addInterceptor(Interceptor { chain ->
                    val request = chain.request()
                    // addQueryParameter appends rather than replaces, so "movie/popular?page=2"
                    // goes out as "movie/popular?page=2&api_key=<key>". The key is read from
                    // resources on each request.
                    val url = request.url().newBuilder()
                            .addQueryParameter("api_key", BaseApp.themedContext.getString(R.string.tmdb_api))
                            .build()
                    chain.proceed(request.newBuilder().url(url).build())
                })
                .build()

        // Assigning here as well as returning means both the property initializer and any later
        // call leave retrofit holding the newest adapter.
        retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(API_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        return retrofit
    }

    fun movies(): TmdbMoviesService = retrofit.create(TmdbMoviesService::class.java)

    fun shows(): TmdbTvService = retrofit.create(TmdbTvService::class.java)

    fun people(): TmdbPeopleService = retrofit.create(TmdbPeopleService::class.java)

    fun account(): TmdbAccountService = retrofit.create(TmdbAccountService::class.java)

    fun auth(): TmdbAuthService = retrofit.create(TmdbAuthService::class.java)

    fun discover(): TmdbDiscoverService = retrofit.create(TmdbDiscoverService::class.java)

    fun search(): TmdbSearchService = retrofit.create(TmdbSearchService::class.java)

    fun find(): TmdbFindService = retrofit.create(TmdbFindService::class.java)

    fun collections(): TmdbCollectionsService = retrofit.create(TmdbCollectionsService::class.java)
}
