/*
 * Adds nothing to TraktEntity; it gives movie JSON its own type, as MoviesService.summary returns.
 */
package com.binaryfork.movies.model.trakt.entities

class TraktMovie(title: String, year: Int?, released: String, ids: Ids, images: Images, rating: Float?, votes: Int,
                 runtime: Int?, certification: String?, tagline: String?)
    : TraktEntity(title, year, released, ids, images, rating, votes, runtime, certification, tagline)
