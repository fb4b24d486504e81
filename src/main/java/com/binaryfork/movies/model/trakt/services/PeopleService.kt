/*
 * Trakt's person endpoints: a person's profile and the movies and shows they are credited in, each
 * with its detail set by extended.
 */
package com.binaryfork.movies.model.trakt.services

import com.binaryfork.movies.model.trakt.entities.Credits
import com.binaryfork.movies.model.trakt.entities.Person
import com.binaryfork.movies.model.trakt.enums.Extended
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface PeopleService {
    @GET("people/{id}")
    fun summary(@Path("id") id: String, @Query("extended") extended: Extended): Observable<Person>

    /**
     * Movie and show credits parse into the same Credits type, so the call made is what tells them
     * apart.
     */
    @GET("people/{id}/movies")
    fun movieCredits(@Path("id") id: String, @Query("extended") extended: Extended): Observable<Credits>

    @GET("people/{id}/shows")
    fun showCredits(@Path("id") id: String, @Query("extended") extended: Extended): Observable<Credits>
}
