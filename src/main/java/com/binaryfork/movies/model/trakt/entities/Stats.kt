/*
 * Parsed from UsersService.stats: one Counts each for movies, shows and episodes, plus the
 * follower counts.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * A user's stats. Minutes are total watch time.
 */
class Stats(val movies: Stats.Counts,
            val shows: Stats.Counts,
            val episodes: Stats.Counts,
            val network: Stats.Network) {

    class Counts(val watched: Int, val minutes: Int, val ratings: Int, val collected: Int)

    class Network(val followers: Int, val following: Int)
}
