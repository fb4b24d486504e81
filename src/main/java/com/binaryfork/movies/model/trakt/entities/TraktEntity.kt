package com.binaryfork.movies.model.trakt.entities

/**
 * A Trakt movie or show. Names are the JSON keys; Java reads the fields directly. released is
 * "yyyy-MM-dd" and only movies have it.
 */
open class TraktEntity(@JvmField val title: String,
                       @JvmField val year: Int?,
                       @JvmField val released: String,
                       @JvmField val ids: Ids,
                       @JvmField val images: Images,
                       @JvmField val rating: Float?,
                       @JvmField val votes: Int,
                       @JvmField val runtime: Int?,
                       @JvmField val certification: String?,
                       @JvmField val tagline: String?)
