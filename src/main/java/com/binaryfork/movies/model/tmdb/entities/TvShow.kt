/*
 * Show summary that adds first_air_date and popularity; popularity stays 0.0 when absent.
 */
package com.binaryfork.movies.model.tmdb.entities

/**
 * TMDb's "name" of a show fills the inherited title; name reads it back.
 */
class TvShow : TmdbEntity() {
    val name: String
        get() = title

    var first_air_date: String? = null

    var popularity: Double = 0.0
}
