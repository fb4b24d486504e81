/*
 * Retrofit sends SearchService's type query through toString(), so MOVIE goes out as movie.
 * fromString never throws: "movie" and "people" both give MOVIE.
 */
package com.binaryfork.movies.model.trakt.enums

/**
 * toString() is the Trakt wire value ("movie", "show"): it goes into API paths and intent extras,
 * and fromString reads it back.
 */
enum class Type(private val value: String) {
    MOVIE("movie"),
    SHOW("show");

    override fun toString() = value

    companion object {
        /**
         * Anything but "show", null included, gives MOVIE.
         */
        @JvmStatic
        fun fromString(value: String?): Type = if (value == SHOW.value) SHOW else MOVIE
    }
}
