package com.binaryfork.movies.model.trakt.entities

/**
 * A collected, watched or watchlisted movie or show of the signed-in user's sync lists and of a
 * user's watched lists; entity is whichever of the two is set.
 */
class BaseEntity(val movie: TraktMovie?, val show: TraktShow?) {
    val entity: TraktEntity
        get() = movie ?: show!!
}
