/*
 * Retrofit declarations for Trakt's movie endpoints: four paged lists, plus a movie's summary, its
 * cast and crew, and its comments. Each returns an rx Observable whose request runs on subscribe
 * and emits one parsed body; extended sets how much detail Trakt adds.
 */
package com.binaryfork.movies.model.trakt.services

import com.binaryfork.movies.model.trakt.entities.Comment
import com.binaryfork.movies.model.trakt.entities.Credits
import com.binaryfork.movies.model.trakt.entities.ListEntry
import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.Period
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * start is Trakt's page and limit its page size. The lists wrap each movie in a ListEntry.
 */
interface MoviesService {
    @GET("movies/trending")
    fun trending(@Query("page") start: Int, @Query("limit") limit: Int, @Query("extended") extended: Extended): Observable<List<ListEntry>>

    @GET("movies/boxoffice")
    fun boxOffice(@Query("page") start: Int, @Query("limit") limit: Int, @Query("extended") extended: Extended): Observable<List<ListEntry>>

    /**
     * Period fills the path through toString(), so WEEKLY requests movies/played/weekly.
     */
    @GET("movies/played/{period}")
    fun mostPlayed(@Path("period") period: Period, @Query("page") start: Int, @Query("limit") limit: Int, @Query("extended") extended: Extended): Observable<List<ListEntry>>

    @GET("movies/anticipated")
    fun anticipated(@Query("page") start: Int, @Query("limit") limit: Int, @Query("extended") extended: Extended): Observable<List<ListEntry>>

    /**
     * id is a Trakt id, slug or IMDb id.
     */
    @GET("movies/{id}")
    fun summary(@Path("id") id: String?, @Query("extended") extended: Extended): Observable<TraktMovie>

    /**
     * The movie's credits come back as one Credits object, not a list.
     */
    @GET("movies/{id}/people")
    fun people(@Path("id") id: String, @Query("extended") extended: Extended): Observable<Credits>

    /**
     * Comments are paged with the same start and limit as the lists.
     */
    @GET("movies/{id}/comments")
    fun comments(@Path("id") id: String, @Query("page") start: Int, @Query("limit") limit: Int, @Query("extended") extended: Extended): Observable<List<Comment>>
}
