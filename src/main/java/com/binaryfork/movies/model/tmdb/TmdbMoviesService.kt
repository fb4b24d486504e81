/*
 * Movie calls: a localized popular list fetched page by page, a summary by id, and an id's images
 * as backdrop and poster lists whose Image entries build the URLs.
 */
package com.binaryfork.movies.model.tmdb

import com.binaryfork.movies.model.tmdb.entities.Images
import com.binaryfork.movies.model.tmdb.entities.MovieResultsPage
import com.binaryfork.movies.model.tmdb.entities.TmdbMovie
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface TmdbMoviesService {
    @GET("movie/popular")
    fun popular(@Query("page") page: Int, @Query("language") language: String): Observable<MovieResultsPage>

    /**
     * TMDb takes a TMDb id or an IMDb id here.
     */
    @GET("movie/{id}")
    fun summary(@Path("id") id: String): Observable<TmdbMovie>

    @GET("movie/{id}/images")
    fun images(@Path("id") id: String): Observable<Images>
}
