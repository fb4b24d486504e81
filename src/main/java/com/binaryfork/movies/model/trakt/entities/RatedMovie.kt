package com.binaryfork.movies.model.trakt.entities

class RatedMovie(rating: Int, val movie: TraktMovie) : BaseRatedEntity(rating) {
    override val entity: TraktEntity
        get() = movie
}
