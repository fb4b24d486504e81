/*
 * One paged text search; type goes out as movie or show through Type.toString(), and each hit
 * parses into a SearchResult.
 */
package com.binaryfork.movies.model.trakt.services

import com.binaryfork.movies.model.trakt.entities.SearchResult
import com.binaryfork.movies.model.trakt.enums.Type
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface SearchService {
    /**
     * Text search of one type. start is Trakt's page and limit its page size.
     */
    @GET("search")
    fun textQuery(@Query("query") query: String, @Query("type") type: Type, @Query("page") start: Int, @Query("limit") limit: Int): Observable<List<SearchResult>>
}
