/*
 * Two-step Rotten Tomatoes lookup. movieByImdb resolves an IMDb id to a TomatoMovie, whose id then
 * goes into the path of reviewsByTomatoId, together with the API key the caller passes.
 */
package com.binaryfork.movies.model.tomato

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface TomatoService {
    /**
     * The IMDb id goes without its "tt" prefix, e.g. "0133093".
     */
    @GET("movie_alias.json?type=imdb")
    fun movieByImdb(@Query("id") imdbId: String): Observable<TomatoMovie>

    @GET("movies/{id}/reviews.json")
    fun reviewsByTomatoId(@Path("id") tomatoId: String, @Query("apikey") apiKey: String): Observable<TomatoReviews>
}
