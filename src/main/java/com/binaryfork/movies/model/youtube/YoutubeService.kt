/*
 * Retrofit interface whose calls return RxJava Observables of Gson-mapped responses; each fixes
 * the part parameter in its path and adds the caller's arguments as query parameters.
 */
package com.binaryfork.movies.model.youtube

import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface YoutubeService {
    /**
     * The returned channel's contentDetails lead to playlist ids usable by playlistItems.
     */
    @GET("channels?part=contentDetails")
    fun channel(@Query("forUsername") username: String): Observable<YoutubeChannel>

    @GET("playlistItems?part=snippet")
    fun playlistItems(@Query("playlistId") playlistId: String, @Query("maxResults") maxResults: Int): Observable<YoutubePlaylist>

    @GET("search?part=snippet")
    fun search(@Query("q") query: String, @Query("maxResults") maxResults: Int): Observable<YoutubeSearch>
}
