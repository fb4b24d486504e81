/*
 * Parts a summary can append; toString() gives the name that AppendToResponse joins with commas.
 */
package com.binaryfork.movies.model.tmdb.enumerations

enum class AppendToResponseItem(private val value: String) {
    EXTERNAL_IDS("external_ids"),
    KEYWORDS("keywords"),
    IMAGES("images"),
    SIMILAR("similar");

    override fun toString(): String = value
}
