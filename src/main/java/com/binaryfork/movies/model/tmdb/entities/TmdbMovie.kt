/*
 * Movie summary that adds release_date and popularity; popularity stays 0.0 when absent.
 */
package com.binaryfork.movies.model.tmdb.entities

class TmdbMovie : TmdbEntity() {
    var release_date: String? = null

    var popularity: Double = 0.0
}
