package com.binaryfork.movies.model.trakt.entities

/**
 * The ids sent for a show in sync bodies.
 */
class ShowIds(val trakt: Int)
