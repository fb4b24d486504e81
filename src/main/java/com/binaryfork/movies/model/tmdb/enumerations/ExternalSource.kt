/*
 * Values of find's external_source; IMDB_ID goes out as "imdb_id".
 */
package com.binaryfork.movies.model.tmdb.enumerations

enum class ExternalSource(private val value: String) {
    IMDB_ID("imdb_id");

    override fun toString(): String = value
}
