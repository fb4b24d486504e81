/*
 * Built as SyncMovie(ids) with an optional chained rating(); Gson serializes the private field.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * A movie in a sync body; rating is sent only when set.
 */
class SyncMovie(val ids: MovieIds) {
    private var rating: Int? = null

    fun rating(rating: Int): SyncMovie {
        this.rating = rating
        return this
    }
}
