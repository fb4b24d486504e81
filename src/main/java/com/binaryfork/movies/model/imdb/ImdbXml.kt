/*
 * Sets up Retrofit for the IMDb RSS host, with results delivered through RxJava and no body
 * converter registered, and media() exposes ImdbXmlService through it.
 */
package com.binaryfork.movies.model.imdb

import com.binaryfork.movies.model.CacheConfig
import com.binaryfork.movies.model.OkHttpClientBuilder
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

class ImdbXml {

	val API_URL = "http://rss.imdb.com/"

	var retrofit = getRestAdapter()

	fun getRestAdapter(): Retrofit {

		val client = OkHttpClientBuilder.build(CacheConfig.NO_CACHE, "OmdbApi").newBuilder()

		// As a network interceptor, this edits each response before OkHttp's cache sees it, so the
		// appended Cache-Control header governs how long replies are kept and how stale they may
		// be served.
		client.networkInterceptors().add(object : Interceptor {
			override fun intercept(chain: Interceptor.Chain): Response {
				val originalRequest = chain.request()
				val response = chain.proceed(originalRequest)
				return response.newBuilder().addHeader("Cache-Control",
					"max-age=" + CacheConfig.CACHE_AGE_MEDIUM + ", only-if-cached, max-stale=" + CacheConfig.CACHE_AGE_LONG).build()
			}
		}
		)

		retrofit = Retrofit.Builder().client(client.build()).baseUrl(API_URL)
			.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
			.build()

		return retrofit
	}


	fun media(): ImdbXmlService {
		return retrofit.create(ImdbXmlService::class.java)
	}
}
