package com.binaryfork.movies.model.youtube

/**
 * The videos a search found.
 */
typealias YoutubeList = YoutubeSearch
