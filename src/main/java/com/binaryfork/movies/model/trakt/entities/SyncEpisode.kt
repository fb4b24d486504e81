/*
 * ids is private and set only through the chained id(); Gson still serializes it.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * An episode in a sync body.
 */
class SyncEpisode {
    private var ids: EpisodeIds? = null

    fun id(ids: EpisodeIds): SyncEpisode {
        this.ids = ids
        return this
    }
}
