/*
 * Groups one title's Trakt, OMDb and TMDb records in mutable fields that default to null, so any
 * may be absent.
 */
package com.binaryfork.movies.ui.movie.info

import com.binaryfork.movies.model.omdb.OmdbMovie
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.trakt.entities.TraktEntity

class MovieData(
        var trakt: TraktEntity? = null,
        var omdb: OmdbMovie? = null,
        var tmdb: TmdbEntity? = null
)
