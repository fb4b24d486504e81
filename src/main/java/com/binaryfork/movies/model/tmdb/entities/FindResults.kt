/*
 * Reply of a find lookup, of which only the TV matches are read.
 */
package com.binaryfork.movies.model.tmdb.entities

class FindResults(val tv_results: List<TvShow>)
