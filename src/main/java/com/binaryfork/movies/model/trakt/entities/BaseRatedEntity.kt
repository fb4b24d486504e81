package com.binaryfork.movies.model.trakt.entities

/**
 * A user's rating (1-10) of a movie or a show; entity is the rated one.
 */
abstract class BaseRatedEntity(val rating: Int) : BaseEntity(null, null)
