package com.binaryfork.movies.model.trakt.entities

/**
 * The images object of movies and shows (poster, fanart, banner), people (headshot, fanart) and
 * users (avatar); keys an entity doesn't have stay null. Java reads the fields directly.
 */
class Images(@JvmField val poster: ImageSizes,
             @JvmField val fanart: ImageSizes,
             @JvmField val banner: ImageSizes?,
             @JvmField val headshot: ImageSizes,
             @JvmField val avatar: ImageSizes)
