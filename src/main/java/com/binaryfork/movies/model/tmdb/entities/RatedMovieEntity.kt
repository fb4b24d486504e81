/*
 * One movie of the account's rated list. Each poster getter returns null without poster_path;
 * otherwise it joins IMAGE_URL, a size and the path, so "/m.jpg" gives IMAGE_URL + "w185/m.jpg"
 * from getPosterUrl.
 */
package com.binaryfork.movies.model.tmdb.entities

import com.binaryfork.movies.model.tmdb.TmdbApi

/**
 * A movie of the account's rated list; rating is the user's, kept as text.
 */
class RatedMovieEntity(val id: Int, val title: String, val imdb_id: String?, val rating: String, val poster_path: String?) {

    fun getPosterUrl(): String? = if (poster_path == null) null else TmdbApi.IMAGE_URL + "w185" + poster_path

    fun getMediumPosterUrl(): String? = if (poster_path == null) null else TmdbApi.IMAGE_URL + "w342" + poster_path
}
