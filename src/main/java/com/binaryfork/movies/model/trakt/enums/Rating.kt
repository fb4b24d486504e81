/*
 * Constants run 1 to 10 in order, so value is ordinal + 1. fromValue scans all ten; e.g.
 * fromValue(7) gives GOOD.
 */
package com.binaryfork.movies.model.trakt.enums

/**
 * Trakt's 1-10 rating scale; toString() is the value, as RateDialog shows it beside " / 10".
 */
enum class Rating(val value: Int) {
    WEAKSAUCE(1),
    TERRIBLE(2),
    BAD(3),
    POOR(4),
    MEH(5),
    FAIR(6),
    GOOD(7),
    GREAT(8),
    SUPERB(9),
    TOTALLYNINJA(10);

    override fun toString() = value.toString()

    companion object {
        /**
         * Null outside 1..10.
         */
        fun fromValue(value: Int): Rating? = values().firstOrNull { it.value == value }
    }
}
