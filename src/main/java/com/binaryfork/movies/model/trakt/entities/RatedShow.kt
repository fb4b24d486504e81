package com.binaryfork.movies.model.trakt.entities

class RatedShow(rating: Int, val show: TraktShow) : BaseRatedEntity(rating) {
    override val entity: TraktEntity
        get() = show
}
