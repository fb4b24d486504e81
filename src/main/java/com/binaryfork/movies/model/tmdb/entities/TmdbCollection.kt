/*
 * Collection summary; parts holds its movies as TmdbMovie entries.
 */
package com.binaryfork.movies.model.tmdb.entities

class TmdbCollection(val parts: List<TmdbMovie>)
