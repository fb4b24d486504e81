package com.binaryfork.movies.model.trakt.entities

/**
 * The ids object of movies, shows, episodes, people and lists. Java reads the fields directly. A
 * missing tmdb id reads as 0.
 */
class Ids(@JvmField val trakt: Int,
          @JvmField val imdb: String?,
          @JvmField val tmdb: Int)
