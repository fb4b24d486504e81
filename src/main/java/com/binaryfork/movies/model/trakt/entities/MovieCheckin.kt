/*
 * Builds the JSON body of a check-in: the Builder takes the required movie and app fields, and
 * message is optional.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * The body of a movie check-in. Names are the JSON keys.
 */
class MovieCheckin private constructor(val movie: SyncMovie,
                                       val message: String?,
                                       val app_version: String,
                                       val app_date: String) {

    class Builder(private val movie: SyncMovie, private val appVersion: String, private val appDate: String) {
        private var message: String? = null

        fun message(message: String): Builder {
            this.message = message
            return this
        }

        /**
         * Each call returns a new MovieCheckin; message stays null unless message() was called
         * first.
         */
        fun build() = MovieCheckin(movie, message, appVersion, appDate)
    }
}
