/*
 * One page of rated movies, as ratedMovies returns it.
 */
package com.binaryfork.movies.model.tmdb.entities

class RatedMovieResultsPage(val results: List<RatedMovieEntity>)
