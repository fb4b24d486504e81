/*
 * Pairs a Trakt entity with a username, my rating and that user's rating.
 */
package com.binaryfork.movies.ui.library

import com.binaryfork.movies.model.trakt.entities.TraktEntity

class RateCompareData(var username: String, var myRating: Int, var userRating: Int, var entity:
TraktEntity)
