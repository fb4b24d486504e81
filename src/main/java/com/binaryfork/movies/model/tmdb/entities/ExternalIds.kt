/*
 * Appended external ids; imdb_id is nullable because the key may be absent.
 */
package com.binaryfork.movies.model.tmdb.entities

class ExternalIds(val imdb_id: String?)
