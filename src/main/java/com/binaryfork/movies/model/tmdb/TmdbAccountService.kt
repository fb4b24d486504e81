/*
 * Six GETs of the signed-in TMDb account's lists: watchlist, favorites and ratings, each for
 * movies and for TV. Each call writes accountId into the path and sends session_id as a query.
 * Watchlist and favorite calls return plain movie or TV pages, while the rated calls return pages
 * whose entries also carry the user's rating.
 */
package com.binaryfork.movies.model.tmdb

import com.binaryfork.movies.model.tmdb.entities.MovieResultsPage
import com.binaryfork.movies.model.tmdb.entities.RatedMovieResultsPage
import com.binaryfork.movies.model.tmdb.entities.RatedShowResultsPage
import com.binaryfork.movies.model.tmdb.entities.TvResultsPage
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * The account's lists; the session id defaults to the stored one.
 */
interface TmdbAccountService {
    /**
     * Kotlin evaluates the default on every call through its generated default-argument method, so
     * a session stored after the proxy was created is still picked up. Before sign-in the default
     * reads "", which Retrofit still sends as an empty value because it leaves out only null
     * queries.
     */
    @GET("account/{account_id}/watchlist/movies")
    fun watchlistMovies(@Path("account_id") accountId: String,
                        @Query("session_id") sessionId: String = PrefsTmdb.getSession()): Observable<MovieResultsPage>

    @GET("account/{account_id}/favorite/movies")
    fun favoriteMovies(@Path("account_id") accountId: String,
                       @Query("session_id") sessionId: String = PrefsTmdb.getSession()): Observable<MovieResultsPage>

    @GET("account/{account_id}/rated/movies")
    fun ratedMovies(@Path("account_id") accountId: String,
                    @Query("session_id") sessionId: String = PrefsTmdb.getSession()): Observable<RatedMovieResultsPage>

    @GET("account/{account_id}/watchlist/tv")
    fun watchlistTv(@Path("account_id") accountId: String,
                    @Query("session_id") sessionId: String = PrefsTmdb.getSession()): Observable<TvResultsPage>

    @GET("account/{account_id}/favorite/tv")
    fun favoriteTv(@Path("account_id") accountId: String,
                   @Query("session_id") sessionId: String = PrefsTmdb.getSession()): Observable<TvResultsPage>

    @GET("account/{account_id}/rated/tv")
    fun ratedTv(@Path("account_id") accountId: String,
                @Query("session_id") sessionId: String = PrefsTmdb.getSession()): Observable<RatedShowResultsPage>
}
