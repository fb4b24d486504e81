/*
 * Looks a title up by an outside id. The source goes out through toString(), so IMDB_ID sends
 * external_source=imdb_id, and FindResults reads only tv_results.
 */
package com.binaryfork.movies.model.tmdb

import com.binaryfork.movies.model.tmdb.entities.FindResults
import com.binaryfork.movies.model.tmdb.enumerations.ExternalSource
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface TmdbFindService {
    @GET("find/{external_id}")
    fun find(@Path("external_id") externalId: String, @Query("external_source") source: ExternalSource,
             @Query("language") language: String): Observable<FindResults>
}
