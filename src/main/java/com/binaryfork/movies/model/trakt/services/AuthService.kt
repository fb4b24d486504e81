/*
 * Trades an OAuth authorization code, posted as a JSON body, for an access token emitted once.
 */
package com.binaryfork.movies.model.trakt.services

import com.binaryfork.movies.model.trakt.entities.AccessToken
import com.binaryfork.movies.model.trakt.entities.AuthCode
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable

interface AuthService {
    @POST("oauth/token")
    fun codeForToken(@Body authCode: AuthCode): Observable<AccessToken>
}
