package com.binaryfork.movies.model.trakt.entities

/**
 * An entry that wraps a movie or a show: the items of a user's list, and the trending, box
 * office, most played and anticipated lists. Only one of the two is set; both are typed non-null
 * because the list loaders unwrap them into non-null lists.
 */
class ListEntry(val movie: TraktMovie, val show: TraktShow)
