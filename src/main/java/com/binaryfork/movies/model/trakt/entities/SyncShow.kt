/*
 * Built as SyncShow(ids) with an optional chained rating(); Gson serializes the private field.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * A show in a sync body; rating is sent only when set.
 */
class SyncShow(val ids: ShowIds) {
    private var rating: Int? = null

    fun rating(rating: Int): SyncShow {
        this.rating = rating
        return this
    }
}
