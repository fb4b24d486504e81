/*
 * Builds one shared Retrofit client for the app database's REST base URL. It uses an OkHttp client
 * cached for the trailer age, RxJava observables and Gson-parsed bodies, and get() turns it into
 * FirebaseService calls.
 */
package com.binaryfork.movies.model.firebase

import com.binaryfork.movies.model.CacheConfig
import com.binaryfork.movies.model.OkHttpClientBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object FireBaseApi {

	var API_URL = "https://app-database.example/"
		private set

	var retrofit = getRestAdapter()

	fun getRestAdapter(): Retrofit {

		retrofit = Retrofit.Builder()
			.client(OkHttpClientBuilder.build(CacheConfig.CACHE_AGE_TRAILERS, "FireBaseApi"))
			.baseUrl(API_URL)
			.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
			.addConverterFactory(GsonConverterFactory.create())
			.build()

		return retrofit
	}


	/**
	 * Creates a fresh service proxy on every call from whatever retrofit currently holds.
	 */
	fun get(): FirebaseService {
		return retrofit.create(FirebaseService::class.java)
	}
}
