/*
 * A rated entry whose movie is read as non-null; a missing movie throws.
 */
package com.binaryfork.movies.model.trakt.entities

class RatedMovie(rating: Int) : BaseRatedEntity(rating) {
    override val movie: TraktMovie
        get() = super.movie!!
}
