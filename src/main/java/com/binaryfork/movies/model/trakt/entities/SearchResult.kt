package com.binaryfork.movies.model.trakt.entities

import com.google.gson.annotations.SerializedName

/**
 * One search hit; the member named by its type is set.
 */
class SearchResult(val movie: TraktMovie?,
                   val show: TraktShow?,
                   val person: Person?,
                   @SerializedName("list") val traktList: TraktList?)
