package com.binaryfork.movies.model.trakt.entities

/**
 * The ids sent for a movie in sync and check-in bodies.
 */
class MovieIds(val trakt: Int)
