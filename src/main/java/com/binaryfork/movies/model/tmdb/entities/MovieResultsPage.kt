/*
 * One page of movies, shared by the popular, search, discover and account list calls.
 */
package com.binaryfork.movies.model.tmdb.entities

class MovieResultsPage(val results: List<TmdbMovie>)
