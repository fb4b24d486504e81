/*
 * Show calls. summary always sends append_to_response, because its argument is non-null, and the
 * appended parts fill TvShow's inherited TmdbEntity fields; images returns the backdrop and poster
 * lists.
 */
package com.binaryfork.movies.model.tmdb

import com.binaryfork.movies.model.tmdb.entities.AppendToResponse
import com.binaryfork.movies.model.tmdb.entities.Images
import com.binaryfork.movies.model.tmdb.entities.TvShow
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface TmdbTvService {
    @GET("tv/{id}")
    fun summary(@Path("id") id: String, @Query("language") language: String,
                @Query("append_to_response") appendToResponse: AppendToResponse): Observable<TvShow>

    @GET("tv/{id}/images")
    fun images(@Path("id") id: String): Observable<Images>
}
