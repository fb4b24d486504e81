/*
 * Three movie discover queries that differ only in their filter: by genre, by keyword, or none.
 * The filter goes out through AppendToDiscoverResponse.toString(), and from and to are non-null,
 * so both date bounds are always sent.
 */
package com.binaryfork.movies.model.tmdb

import com.binaryfork.movies.model.tmdb.entities.AppendToDiscoverResponse
import com.binaryfork.movies.model.tmdb.entities.MovieResultsPage
import com.binaryfork.movies.model.tmdb.enumerations.SortBy
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/**
 * Dates are yyyy-MM-dd bounds of the primary release date. A null sortBy is left out.
 */
interface TmdbDiscoverService {
    /**
     * For example, AppendToDiscoverResponse(genre_id = 12) with SortBy.POPULARITY_DESC sends
     * with_genres=12 and sort_by=popularity.desc.
     */
    @GET("discover/movie")
    fun discoverMovieByGenres(@Query("with_genres") genres: AppendToDiscoverResponse,
                              @Query("primary_release_date.gte") from: String,
                              @Query("primary_release_date.lte") to: String,
                              @Query("sort_by") sortBy: SortBy?): Observable<MovieResultsPage>

    /**
     * An argument with keyword_id left at 0 sends its genre_id as with_keywords, because
     * toString() then falls back to it.
     */
    @GET("discover/movie")
    fun discoverMovieByKeywords(@Query("with_keywords") keywords: AppendToDiscoverResponse,
                                @Query("primary_release_date.gte") from: String,
                                @Query("primary_release_date.lte") to: String,
                                @Query("sort_by") sortBy: SortBy?): Observable<MovieResultsPage>

    @GET("discover/movie")
    fun discoverMovie(@Query("primary_release_date.gte") from: String,
                      @Query("primary_release_date.lte") to: String,
                      @Query("sort_by") sortBy: SortBy?): Observable<MovieResultsPage>
}
