/*
 * Each constant's value is the extended query; e.g. FULLIMAGES asks for both full and images.
 */
package com.binaryfork.movies.model.trakt.enums

/**
 * The extended query value of Trakt requests; toString() is what Retrofit sends.
 */
enum class Extended(private val value: String) {
    DEFAULT_MIN("min"),
    FULL("full"),
    IMAGES("images"),
    FULLIMAGES("full,images"),
    FULLEPISODES("full,episodes");

    override fun toString() = value
}
