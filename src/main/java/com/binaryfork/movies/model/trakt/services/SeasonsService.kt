/*
 * One call returns every season of a show; Extended.FULLEPISODES is the constant whose value asks
 * for episodes.
 */
package com.binaryfork.movies.model.trakt.services

import com.binaryfork.movies.model.trakt.entities.Season
import com.binaryfork.movies.model.trakt.enums.Extended
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface SeasonsService {
    /**
     * All seasons of a show; with "episodes" in extended each carries its episodes.
     */
    @GET("shows/{id}/seasons")
    fun summary(@Path("id") id: String, @Query("extended") extended: Extended): Observable<List<Season>>
}
