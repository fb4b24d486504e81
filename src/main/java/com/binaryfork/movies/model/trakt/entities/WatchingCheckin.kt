package com.binaryfork.movies.model.trakt.entities

/**
 * What the user is watching now (or has just checked in to): a movie, or an episode of a show.
 */
class WatchingCheckin(val movie: TraktMovie?, val show: TraktShow?)
