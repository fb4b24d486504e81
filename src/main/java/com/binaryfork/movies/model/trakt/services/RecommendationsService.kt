/*
 * Reads recommended movies and shows, limited in count but unpaged, and dismisses single items by
 * id.
 */
package com.binaryfork.movies.model.trakt.services

import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.entities.TraktShow
import com.binaryfork.movies.model.trakt.enums.Extended
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * The signed-in user's recommendations; a dismissed one is not recommended again.
 */
interface RecommendationsService {
    /**
     * Returns bare TraktMovie objects, with no ListEntry wrapper as the feed lists have.
     */
    @GET("recommendations/movies")
    fun movies(@Query("extended") extended: Extended, @Query("limit") limit: Int): Observable<List<TraktMovie>>

    @GET("recommendations/shows")
    fun shows(@Query("extended") extended: Extended, @Query("limit") limit: Int): Observable<List<TraktShow>>

    /**
     * Returns the raw Response with no body, so success is read from its status code.
     */
    @DELETE("recommendations/movies/{id}")
    fun dismissMovie(@Path("id") id: String): Observable<Response<Void>>

    @DELETE("recommendations/shows/{id}")
    fun dismissShow(@Path("id") id: String): Observable<Response<Void>>
}
