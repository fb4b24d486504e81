/*
 * Retrofit declarations for Trakt's show endpoints: the paged lists, a show's summary, the
 * signed-in user's watch progress for it, its cast and crew, and its comments. Each returns an rx
 * Observable whose request runs on subscribe and emits one parsed body.
 */
package com.binaryfork.movies.model.trakt.services

import com.binaryfork.movies.model.trakt.entities.BaseShow
import com.binaryfork.movies.model.trakt.entities.Comment
import com.binaryfork.movies.model.trakt.entities.Credits
import com.binaryfork.movies.model.trakt.entities.ListEntry
import com.binaryfork.movies.model.trakt.entities.TraktShow
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.Period
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * start is Trakt's page and limit its page size. trending, anticipated and mostPlayed wrap each
 * show in a ListEntry; popular returns the shows themselves.
 */
interface ShowsService {
    @GET("shows/trending")
    fun trending(@Query("page") start: Int, @Query("limit") limit: Int, @Query("extended") extended: Extended): Observable<List<ListEntry>>

    /**
     * Parses straight into TraktShow, so a caller that unwraps ListEntry for the other lists must
     * handle this one apart.
     */
    @GET("shows/popular")
    fun popular(@Query("page") start: Int, @Query("limit") limit: Int, @Query("extended") extended: Extended): Observable<List<TraktShow>>

    @GET("shows/anticipated")
    fun anticipated(@Query("page") start: Int, @Query("limit") limit: Int, @Query("extended") extended: Extended): Observable<List<ListEntry>>

    /**
     * Period fills the path through toString(), so WEEKLY requests shows/played/weekly.
     */
    @GET("shows/played/{period}")
    fun mostPlayed(@Path("period") period: Period, @Query("page") start: Int, @Query("limit") limit: Int, @Query("extended") extended: Extended): Observable<List<ListEntry>>

    /**
     * The signed-in user's progress, so never answered from the cache.
     */
    @Headers("Cache-Control: no-cache")
    @GET("shows/{id}/progress/watched")
    fun watchedProgress(@Path("id") id: String?, @Query("extended") extended: Extended): Observable<BaseShow>

    /**
     * id is a Trakt id, slug or IMDb id.
     */
    @GET("shows/{id}")
    fun summary(@Path("id") id: String?, @Query("extended") extended: Extended): Observable<TraktShow>

    /**
     * Credits for the whole show, as one Credits object.
     */
    @GET("shows/{id}/people")
    fun people(@Path("id") id: String, @Query("extended") extended: Extended): Observable<Credits>

    /**
     * Comments are paged with the same start and limit as the lists.
     */
    @GET("shows/{id}/comments")
    fun comments(@Path("id") id: String, @Query("page") start: Int, @Query("limit") limit: Int, @Query("extended") extended: Extended): Observable<List<Comment>>
}
