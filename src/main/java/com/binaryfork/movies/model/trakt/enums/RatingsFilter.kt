/*
 * UsersService places the value right after movies or shows in its ratings paths.
 */
package com.binaryfork.movies.model.trakt.enums

/**
 * Appended to a ratings path. ALL adds nothing, so every rating is returned.
 */
enum class RatingsFilter(private val value: String) {
    ALL("");

    override fun toString() = value
}
