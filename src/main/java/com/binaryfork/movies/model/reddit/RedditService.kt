/*
 * Declares the Reddit JSON endpoints. Their relative paths resolve under the base URL set in
 * RedditApi.
 */
package com.binaryfork.movies.model.reddit

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface RedditService {
    @GET("search.json")
    fun query(@Query("q") query: String): Observable<SearchObject>

    /**
     * Fills {subreddit} from the path argument. The t and limit query values are passed through
     * unchanged.
     */
    @GET("r/{subreddit}/top.json")
    fun subredditTop(@Path("subreddit") subreddit: String, @Query("t") time: String, @Query("limit") limit: Int): Observable<SearchObject>
}
