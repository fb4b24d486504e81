package com.binaryfork.movies.model.trakt.entities

/**
 * One image in Trakt's sizes. Java reads the fields directly.
 */
class ImageSizes(@JvmField val full: String?,
                 @JvmField val thumb: String)
