/*
 * Movie title search that returns one MovieResultsPage per call, chosen by page.
 */
package com.binaryfork.movies.model.tmdb

import com.binaryfork.movies.model.tmdb.entities.MovieResultsPage
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface TmdbSearchService {
    @GET("search/movie")
    fun movie(@Query("query") query: String, @Query("page") page: Int): Observable<MovieResultsPage>
}
