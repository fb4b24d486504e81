/*
 * Gives either kind of item one TraktEntity view. movie wins when it is set, otherwise show is
 * used, and with both null, entity throws a NullPointerException.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * A collected, watched or watchlisted movie or show of the signed-in user's sync lists and of a
 * user's watched lists, and (as BaseRatedEntity) a rating; entity is whichever of the two is set.
 */
open class BaseEntity(open val movie: TraktMovie?, open val show: TraktShow?) {
    val entity: TraktEntity
        get() = movie ?: show!!
}
