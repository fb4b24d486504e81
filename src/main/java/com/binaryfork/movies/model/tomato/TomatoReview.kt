/*
 * Gson runs the no-arg constructor, so a missing critic reads as "" while the other fields stay
 * null.
 */
package com.binaryfork.movies.model.tomato

/**
 * One critic review; date is yyyy-MM-dd, freshness is "fresh" or "rotten".
 */
class TomatoReview {
    var critic: String = ""

    var date: String? = null

    var freshness: String? = null

    var publication: String? = null

    var quote: String? = null

    var links: TomatoLinks? = null
}
