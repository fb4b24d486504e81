/*
 * The collection a movie belongs to. imageUrl is null without a backdrop, otherwise IMAGE_URL,
 * "w780" and the path joined together.
 */
package com.binaryfork.movies.model.tmdb.entities

import com.binaryfork.movies.model.tmdb.TmdbApi

class BelongsToCollection(val id: String, val name: String?, val backdrop_path: String?) {
    val imageUrl: String?
        get() = if (backdrop_path == null) null else TmdbApi.IMAGE_URL + "w780" + backdrop_path
}
