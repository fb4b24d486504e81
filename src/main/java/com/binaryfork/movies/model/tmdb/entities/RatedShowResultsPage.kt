/*
 * One page of rated shows, as ratedTv returns it.
 */
package com.binaryfork.movies.model.tmdb.entities

class RatedShowResultsPage(val results: List<RatedShowEntity>)
