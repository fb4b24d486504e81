/*
 * One entry of a summary's genres list, with its id and name.
 */
package com.binaryfork.movies.model.tmdb.entities

class Genre(val id: Int, val name: String)
