/*
 * Declares a GET for a user's watchlist, substituting the user ID into the path.
 */
package com.binaryfork.movies.model.imdb

import com.binaryfork.movies.model.omdb.OmdbMovie
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

interface ImdbXmlService {

	@GET("user/{id}/watchlist")
	fun byId(@Path("id") userId: String): Observable<OmdbMovie>

}
