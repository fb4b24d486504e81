/*
 * The private constructor leaves trakt() as the only way to build one.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * The ids sent for an episode in sync bodies.
 */
class EpisodeIds private constructor(val trakt: Int) {
    companion object {
        fun trakt(trakt: Int) = EpisodeIds(trakt)
    }
}
