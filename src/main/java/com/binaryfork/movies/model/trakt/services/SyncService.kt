/*
 * Add and remove calls come in pairs that post a SyncItems body and get SyncResponse counts back;
 * removal is a POST to a /remove path, so every write carries a JSON body. The GET calls read the
 * signed-in user's collection, watched and watchlist entries as BaseEntity lists.
 */
package com.binaryfork.movies.model.trakt.services

import com.binaryfork.movies.model.trakt.entities.BaseEntity
import com.binaryfork.movies.model.trakt.entities.SyncItems
import com.binaryfork.movies.model.trakt.entities.SyncResponse
import com.binaryfork.movies.model.trakt.enums.Extended
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * The signed-in user's history, collection, watchlist and ratings.
 */
interface SyncService {
    /**
     * Marks the body's items watched; the added section of the response counts them per kind.
     */
    @POST("sync/history")
    fun addItemsToWatchedHistory(@Body items: SyncItems): Observable<SyncResponse>

    @POST("sync/history/remove")
    fun deleteItemsFromWatchedHistory(@Body items: SyncItems): Observable<SyncResponse>

    @POST("sync/collection")
    fun addItemsToCollection(@Body items: SyncItems): Observable<SyncResponse>

    @POST("sync/collection/remove")
    fun deleteItemsFromCollection(@Body items: SyncItems): Observable<SyncResponse>

    @POST("sync/watchlist")
    fun addItemsToWatchlist(@Body items: SyncItems): Observable<SyncResponse>

    @POST("sync/watchlist/remove")
    fun deleteItemsFromWatchlist(@Body items: SyncItems): Observable<SyncResponse>

    /**
     * The rating set for each item comes from the value passed to SyncMovie.rating() or
     * SyncShow.rating().
     */
    @POST("sync/ratings")
    fun addRatings(@Body items: SyncItems): Observable<SyncResponse>

    @POST("sync/ratings/remove")
    fun removeRatings(@Body items: SyncItems): Observable<SyncResponse>

    /**
     * The reads take no body; extended sets the detail of each BaseEntity.
     */
    @GET("sync/collection/movies")
    fun collectionMovies(@Query("extended") extended: Extended): Observable<List<BaseEntity>>

    @GET("sync/collection/shows")
    fun collectionShows(@Query("extended") extended: Extended): Observable<List<BaseEntity>>

    @GET("sync/watched/movies")
    fun watchedMovies(@Query("extended") extended: Extended): Observable<List<BaseEntity>>

    @GET("sync/watched/shows")
    fun watchedShows(@Query("extended") extended: Extended): Observable<List<BaseEntity>>

    @GET("sync/watchlist/movies")
    fun watchlistMovies(@Query("extended") extended: Extended): Observable<List<BaseEntity>>

    @GET("sync/watchlist/shows")
    fun watchlistShows(@Query("extended") extended: Extended): Observable<List<BaseEntity>>
}
