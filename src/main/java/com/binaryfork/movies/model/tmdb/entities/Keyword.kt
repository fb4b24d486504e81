/*
 * One keyword of a Keywords list, with its id and name.
 */
package com.binaryfork.movies.model.tmdb.entities

class Keyword(val id: Int, val name: String)
