/*
 * Declares the OMDb calls. Both calls always send tomatoes=true, and Retrofit adds the @Query
 * values to it.
 */
package com.binaryfork.movies.model.omdb

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import rx.Observable

interface OmdbService {
    /**
     * Sends t and y together. The static header asks for a public Cache-Control on the request.
     */
    @GET("/?tomatoes=true")
    @Headers("Cache-Control: public")
    fun byTitleAndYear(@Query("t") title: String, @Query("y") year: String): Observable<OmdbMovie>

    /**
     * Looks up one record by its id in the i parameter.
     */
    @GET("/?tomatoes=true")
    fun byId(@Query("i") id: String): Observable<OmdbMovie>
}
