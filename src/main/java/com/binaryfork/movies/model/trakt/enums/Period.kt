/*
 * Only WEEKLY exists; its value fills the {period} path segment.
 */
package com.binaryfork.movies.model.trakt.enums

/**
 * The period path segment of the most played lists.
 */
enum class Period(private val value: String) {
    WEEKLY("weekly");

    override fun toString() = value
}
