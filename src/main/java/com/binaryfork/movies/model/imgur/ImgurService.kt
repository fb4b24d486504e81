/*
 * Declares Imgur's top-gallery search, sending the text as the q query parameter.
 */
package com.binaryfork.movies.model.imgur

import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface ImgurService {

    @GET("gallery/search/top")
    fun search(@Query("q") query: String): Observable<ImgurSearchResults>

}
