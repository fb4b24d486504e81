/*
 * Defines cache ages in seconds and builds a 10 MiB OkHttp disk cache in the app's "responses"
 * cache directory; get requires BaseApp.onCreate to have run.
 */
package com.binaryfork.movies.model

import com.binaryfork.movies.BaseApp

import java.io.File

import okhttp3.Cache

object CacheConfig {
    val CACHE_AGE_LONG = 259200
    val CACHE_AGE_MEDIUM = 86400 // 1 day
    val CACHE_AGE_COMMENTS = 600 // 10 mins
    val CACHE_AGE_TRAILERS = 7200 // 2 hours
    /**
     * This sentinel makes OkHttpClientBuilder skip its Cache-Control interceptor.
     */
    val NO_CACHE = -1

    fun get(): Cache {
        val httpCacheDirectory = File(BaseApp.themedContext.cacheDir, "responses")
        return Cache(httpCacheDirectory, 10 * 1024 * 1024L)
    }
}
