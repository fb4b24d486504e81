/*
 * One image path. Each getter joins IMAGE_URL, a size and the path; for example, "/b.jpg" gives
 * IMAGE_URL + "w780/b.jpg" from backdropUrl.
 */
package com.binaryfork.movies.model.tmdb.entities

import com.binaryfork.movies.model.tmdb.TmdbApi

class Image(val file_path: String) {

    fun backdropUrl(): String = TmdbApi.IMAGE_URL + "w780" + file_path

    fun posterUrl(): String = TmdbApi.IMAGE_URL + "w342" + file_path

    fun originalUrl(): String = TmdbApi.IMAGE_URL + "original" + file_path
}
