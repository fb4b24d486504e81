/*
 * Trakt's per-user endpoints: profile, stats, lists and their items, watchlist, collection,
 * watched history, ratings and follows. {username} is filled from Username.toString(), so
 * Username.ME reads the signed-in user and any other Username reads that user.
 */
package com.binaryfork.movies.model.trakt.services

import com.binaryfork.movies.model.trakt.entities.BaseEntity
import com.binaryfork.movies.model.trakt.entities.BaseListEntity
import com.binaryfork.movies.model.trakt.entities.Followed
import com.binaryfork.movies.model.trakt.entities.Follower
import com.binaryfork.movies.model.trakt.entities.ListEntry
import com.binaryfork.movies.model.trakt.entities.RatedMovie
import com.binaryfork.movies.model.trakt.entities.RatedShow
import com.binaryfork.movies.model.trakt.entities.Stats
import com.binaryfork.movies.model.trakt.entities.SyncItems
import com.binaryfork.movies.model.trakt.entities.SyncResponse
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.entities.User
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.entities.WatchingCheckin
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.RatingsFilter
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface UsersService {
    @GET("users/{username}")
    fun profile(@Path("username") username: Username, @Query("extended") extended: Extended): Observable<User>

    /**
     * Returns one Stats with per-kind counts and follow numbers; it takes no extended query.
     */
    @GET("users/{username}/stats")
    fun stats(@Path("username") username: Username): Observable<Stats>

    /**
     * Emits null while the user watches nothing (Trakt answers 204).
     */
    @GET("users/me/watching")
    fun watching(): Observable<WatchingCheckin>

    /**
     * Returns the lists themselves; listItems loads the items of one of them by id.
     */
    @GET("users/{username}/lists")
    fun lists(@Path("username") username: Username): Observable<List<TraktList>>

    /**
     * Returns the raw Response with no body, so success is read from its status code.
     */
    @DELETE("users/{username}/lists/{id}")
    fun deleteList(@Path("username") username: Username, @Path("id") id: String): Observable<Response<Void>>

    /**
     * Items arrive wrapped in ListEntry, like the feed lists.
     */
    @GET("users/{username}/lists/{id}/items")
    fun listItems(@Path("username") username: Username, @Path("id") id: String, @Query("extended") extended: Extended): Observable<List<ListEntry>>

    /**
     * Posts the same SyncItems body as the SyncService writes and parses the same SyncResponse
     * counts.
     */
    @POST("users/{username}/lists/{id}/items")
    fun addListItems(@Path("username") username: Username, @Path("id") id: String, @Body items: SyncItems): Observable<SyncResponse>

    /**
     * Watchlist and collection entries parse as BaseListEntity, while the watched calls below
     * parse as BaseEntity.
     */
    @GET("users/{username}/watchlist/movies")
    fun watchlistMovies(@Path("username") username: Username, @Query("extended") extended: Extended): Observable<List<BaseListEntity>>

    @GET("users/{username}/watchlist/shows")
    fun watchlistShows(@Path("username") username: Username, @Query("extended") extended: Extended): Observable<List<BaseListEntity>>

    @GET("users/{username}/collection/movies")
    fun collectionMovies(@Path("username") username: Username, @Query("extended") extended: Extended): Observable<List<BaseListEntity>>

    @GET("users/{username}/collection/shows")
    fun collectionShows(@Path("username") username: Username, @Query("extended") extended: Extended): Observable<List<BaseListEntity>>

    @GET("users/{username}/watched/movies")
    fun watchedMovies(@Path("username") username: Username, @Query("extended") extended: Extended): Observable<List<BaseEntity>>

    @GET("users/{username}/watched/shows")
    fun watchedShows(@Path("username") username: Username, @Query("extended") extended: Extended): Observable<List<BaseEntity>>

    /**
     * {rating} follows movies with no slash and is encoded = true, so Retrofit inserts the value
     * unescaped; RatingsFilter.ALL's empty value leaves users/{username}/ratings/movies.
     */
    @GET("users/{username}/ratings/movies{rating}")
    fun ratingsMovies(@Path("username") username: Username, @Path("rating", encoded = true) filter: RatingsFilter, @Query("extended") extended: Extended): Observable<List<RatedMovie>>

    /**
     * Same path scheme for shows; each RatedShow's show getter expects the show to be set.
     */
    @GET("users/{username}/ratings/shows{rating}")
    fun ratingsShows(@Path("username") username: Username, @Path("rating", encoded = true) filter: RatingsFilter, @Query("extended") extended: Extended): Observable<List<RatedShow>>

    @POST("users/{username}/follow")
    fun follow(@Path("username") username: Username): Observable<Followed>

    /**
     * following and followers both parse into Follower entries.
     */
    @GET("users/{username}/following")
    fun following(@Path("username") username: Username, @Query("extended") extended: Extended): Observable<List<Follower>>

    @GET("users/{username}/followers")
    fun followers(@Path("username") username: Username, @Query("extended") extended: Extended): Observable<List<Follower>>
}
