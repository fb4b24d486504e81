/*
 * TMDb sign-in, run in order. requestToken gets a token, validate confirms that token with the
 * user's name and password, and session exchanges the validated token for a Session. Each step
 * passes along the request_token from the previous reply.
 */
package com.binaryfork.movies.model.tmdb

import com.binaryfork.movies.model.tmdb.entities.RequestToken
import com.binaryfork.movies.model.tmdb.entities.Session
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import rx.Observable

/**
 * Sign-in steps go to the network every time, never to the response cache.
 */
interface TmdbAuthService {
    @GET("authentication/token/new")
    @Headers("Cache-Control: no-cache")
    fun requestToken(): Observable<RequestToken>

    @GET("authentication/token/validate_with_login")
    @Headers("Cache-Control: no-cache")
    fun validate(@Query("request_token") requestToken: String, @Query("username") username: String,
                 @Query("password") password: String): Observable<RequestToken>

    @GET("authentication/session/new")
    @Headers("Cache-Control: no-cache")
    fun session(@Query("request_token") requestToken: String): Observable<Session>
}
