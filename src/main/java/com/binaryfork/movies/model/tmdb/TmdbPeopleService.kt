/*
 * Fetches a person's profile images; the Int id is written into the path as text.
 */
package com.binaryfork.movies.model.tmdb

import com.binaryfork.movies.model.tmdb.entities.PersonImages
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

interface TmdbPeopleService {
    @GET("person/{id}/images")
    fun images(@Path("id") id: Int): Observable<PersonImages>
}
