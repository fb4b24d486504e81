/*
 * Mutable movie or show entry serialized by HistoryData; only title and imdbId must be supplied.
 */
package com.binaryfork.movies.model.local

class DataItem(
        var title: String,
        var imdbId: String,
        var isShow: Boolean = false,
        var date: String = "",
        var imageUrl: String = "",
        var isDvd: Boolean = false,
        var episode: Int = 0,
        var season: Int = 0)
