package com.binaryfork.movies.model.trakt.entities

/**
 * An item of a user's watchlist or collection: a movie or a show.
 */
class BaseListEntity(val movie: TraktMovie?, val show: TraktShow?)
