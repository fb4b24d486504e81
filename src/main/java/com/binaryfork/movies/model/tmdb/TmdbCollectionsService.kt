/*
 * Fetches a collection summary whose parts are its movies. A null appendToResponse leaves
 * append_to_response out; otherwise AppendToResponse.toString() supplies the comma-joined items.
 */
package com.binaryfork.movies.model.tmdb

import com.binaryfork.movies.model.tmdb.entities.AppendToResponse
import com.binaryfork.movies.model.tmdb.entities.TmdbCollection
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface TmdbCollectionsService {
    @GET("collection/{id}")
    fun summary(@Path("id") id: String, @Query("language") language: String,
                @Query("append_to_response") appendToResponse: AppendToResponse?): Observable<TmdbCollection>
}
