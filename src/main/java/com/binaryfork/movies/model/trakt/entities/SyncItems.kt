/*
 * The secondary constructors decide which single list is non-null, so each body carries one kind;
 * e.g. SyncItems(movie) gives movies = [movie] with shows and episodes null.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * The body of the sync and list item calls: {"movies": [..]}, {"shows": [..]} or
 * {"episodes": [..]}. Null lists are left out of the JSON.
 */
class SyncItems private constructor(val movies: List<SyncMovie>?,
                                     val shows: List<SyncShow>?,
                                     val episodes: List<SyncEpisode>?) {

    constructor(movie: SyncMovie) : this(listOf(movie), null, null)

    constructor(show: SyncShow) : this(null, listOf(show), null)

    constructor(episode: SyncEpisode) : this(null, null, listOf(episode))

    constructor(episodes: List<SyncEpisode>) : this(null, null, episodes)
}
