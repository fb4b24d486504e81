package com.binaryfork.movies.model.trakt.enums

/**
 * Trakt's 1-10 rating scale; toString() is the label shown for a value.
 */
enum class Rating(val value: Int, private val label: String) {
    WEAKSAUCE(1, "Weak sauce :("),
    TERRIBLE(2, "Terrible"),
    BAD(3, "Bad"),
    POOR(4, "Poor"),
    MEH(5, "Meh"),
    FAIR(6, "Fair"),
    GOOD(7, "Good"),
    GREAT(8, "Great"),
    SUPERB(9, "Superb"),
    TOTALLYNINJA(10, "Totally ninja!");

    override fun toString() = label

    companion object {
        /**
         * Null outside 1..10.
         */
        fun fromValue(value: Int): Rating? = values().firstOrNull { it.value == value }
    }
}
