/*
 * A rated entry whose show is read as non-null; a missing show throws.
 */
package com.binaryfork.movies.model.trakt.entities

class RatedShow(rating: Int) : BaseRatedEntity(rating) {
    override val show: TraktShow
        get() = super.show!!
}
