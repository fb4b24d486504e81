/*
 * Starts a movie check-in from a built MovieCheckin and returns what is now being watched;
 * deleteActiveCheckin returns the raw Response, so the caller reads its status.
 */
package com.binaryfork.movies.model.trakt.services

import com.binaryfork.movies.model.trakt.entities.MovieCheckin
import com.binaryfork.movies.model.trakt.entities.WatchingCheckin
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import rx.Observable

interface CheckinService {
    @POST("checkin")
    fun checkin(@Body checkin: MovieCheckin): Observable<WatchingCheckin>

    @DELETE("checkin")
    fun deleteActiveCheckin(): Observable<Response<String>>
}
