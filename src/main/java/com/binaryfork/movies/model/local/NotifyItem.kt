/*
 * Mutable notification entry stored by NotifyData; title, traktId and dateMillis have no defaults
 * and must be given.
 */
package com.binaryfork.movies.model.local

class NotifyItem(
        var title: String,
        var traktId: Int,
        var isShow: Boolean = false,
        var date: String = "",
        var dateMillis: Long,
        var imageUrl: String = "",
        var info: String? = null,
        var isDvd: Boolean = false,
        var episode: Int = 0,
        var season: Int = 0)
