/*
 * Retrofit endpoints for two JSON files: collections.json, which the converter parses into
 * CollectionItem entries, and ads.json, which is kept as a raw body for the caller to read.
 */
package com.binaryfork.movies.model.firebase

import com.binaryfork.movies.ui.main.collections.CollectionItem
import okhttp3.ResponseBody
import retrofit2.http.GET
import rx.Observable

interface FirebaseService {
    @GET("collections.json")
    fun collections(): Observable<List<CollectionItem>>

    /**
     * The ads flag as plain text, e.g. "0".
     */
    @GET("ads.json")
    fun ads(): Observable<ResponseBody>
}
