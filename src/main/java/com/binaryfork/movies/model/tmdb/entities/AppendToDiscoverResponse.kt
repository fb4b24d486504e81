/*
 * A non-zero keyword_id wins: (genre_id = 12, keyword_id = 5) sends "5", (genre_id = 12) sends
 * "12", and both zero send "0".
 */
package com.binaryfork.movies.model.tmdb.entities

/**
 * The genre or keyword a discover query filters on; toString() is the id that goes into
 * with_genres or with_keywords.
 */
class AppendToDiscoverResponse(val genre_id: Int = 0, val keyword_id: Int = 0) {
    override fun toString(): String = if (keyword_id != 0) keyword_id.toString() else genre_id.toString()
}
