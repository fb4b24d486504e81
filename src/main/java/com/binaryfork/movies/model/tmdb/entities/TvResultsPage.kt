/*
 * One page of shows, also the shape of an appended similar list.
 */
package com.binaryfork.movies.model.tmdb.entities

class TvResultsPage(val results: List<TvShow>)
