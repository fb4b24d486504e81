/*
 * Builds the two Trakt Retrofit adapters when the object is first touched and routes each service
 * interface to one of them. Both get the same header interceptor and gson, and they differ only in
 * the cache age handed to OkHttpClientBuilder. A new service must be created here from retrofit or
 * retrofitNoCache, depending on whether a cached answer is acceptable.
 */
package com.binaryfork.movies.model.trakt

import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.model.CacheConfig
import com.binaryfork.movies.model.OkHttpClientBuilder
import com.binaryfork.movies.model.trakt.services.AuthService
import com.binaryfork.movies.model.trakt.services.CheckinService
import com.binaryfork.movies.model.trakt.services.MoviesService
import com.binaryfork.movies.model.trakt.services.PeopleService
import com.binaryfork.movies.model.trakt.services.RecommendationsService
import com.binaryfork.movies.model.trakt.services.SearchService
import com.binaryfork.movies.model.trakt.services.SeasonsService
import com.binaryfork.movies.model.trakt.services.ShowsService
import com.binaryfork.movies.model.trakt.services.SyncService
import com.binaryfork.movies.model.trakt.services.UsersService
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import okhttp3.Interceptor
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Trakt API v2. Every request carries the API version, the client id and, while signed in, the
 * access token. Titles, people and searches are cached; the user's own state (users, sync,
 * check-in, recommendations, sign-in) is never cached, so a change shows at once.
 */
object TraktApi {

    /**
     * No trailing slash: AuthActivity appends "/oauth/authorize". API_URL and gson must stay
     * declared above the retrofits, whose initializers read them.
     */
    var API_URL = "https://api-v2launch.trakt.tv"
        private set

    /**
     * Out of band: Trakt then shows the code at API_URL/oauth/authorize/<code>, where
     * TraktWebClient takes it.
     */
    val redirectUrl = "urn:ietf:wg:oauth:2.0:oob"

    /**
     * Trakt sends dates as ISO 8601 text; the entities hold joda DateTimes.
     */
    private val gson = GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, JsonDeserializer { json, _, _ -> DateTime(json.asString) })
            .create()

    /**
     * Unlike TmdbApi, getRestAdapter here only returns its adapter, so these two properties hold
     * the adapters that services are made from. Calling it elsewhere gives a separate adapter and
     * leaves these two unchanged.
     */
    var retrofit = getRestAdapter(CacheConfig.CACHE_AGE_MEDIUM)

    var retrofitNoCache = getRestAdapter(CacheConfig.NO_CACHE)

    fun getRestAdapter(cacheAge: Int): Retrofit {
        // newBuilder() keeps what OkHttpClientBuilder set for this cache age and tag, and adds the
        // interceptor on top. header() replaces any value already set under the same name, so
        // these headers always win.
        val client = OkHttpClientBuilder.build(cacheAge, "TraktApi").newBuilder()
                .addInterceptor(Interceptor { chain ->
                    // The token is read on every request, so signing in or out needs no rebuild.
                    val request = chain.request().newBuilder()
                            .header("trakt-api-version", "2")
                            .header("trakt-api-key", BaseApp.themedContext.getString(R.string.trakt_api))
                    val token = PrefsTrakt.getTraktToken()
                    // A null or blank token sends no Authorization header at all; for example,
                    // token "abc" sends "Bearer abc".
                    if (!token.isNullOrBlank()) request.header("Authorization", "Bearer $token")
                    chain.proceed(request.build())
                })
                .build()

        // The converter uses gson, so DateTime fields parse through its deserializer; a JSON null
        // never reaches that deserializer and leaves the field null, as the nullable first_aired
        // and approved_at need. API_URL has no path, which parses as "/", so Retrofit accepts it
        // as a base without a trailing slash; adding a path would require one.
        return Retrofit.Builder()
                .client(client)
                .baseUrl(API_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
    }

    fun movies(): MoviesService = retrofit.create(MoviesService::class.java)

    fun shows(): ShowsService = retrofit.create(ShowsService::class.java)

    fun seasons(): SeasonsService = retrofit.create(SeasonsService::class.java)

    fun search(): SearchService = retrofit.create(SearchService::class.java)

    fun people(): PeopleService = retrofit.create(PeopleService::class.java)

    fun users(): UsersService = retrofitNoCache.create(UsersService::class.java)

    fun sync(): SyncService = retrofitNoCache.create(SyncService::class.java)

    fun checkin(): CheckinService = retrofitNoCache.create(CheckinService::class.java)

    fun recommend(): RecommendationsService = retrofitNoCache.create(RecommendationsService::class.java)

    fun auth(): AuthService = retrofitNoCache.create(AuthService::class.java)
}
