/*
 * Takes any number of items; with none, toString() gives "", which Retrofit still sends as an
 * empty query.
 */
package com.binaryfork.movies.model.tmdb.entities

import com.binaryfork.movies.model.tmdb.enumerations.AppendToResponseItem

/**
 * Sent as the append_to_response query: the items joined by commas, e.g. "keywords,images".
 */
class AppendToResponse(vararg val items: AppendToResponseItem) {
    override fun toString(): String = items.joinToString(",")
}
