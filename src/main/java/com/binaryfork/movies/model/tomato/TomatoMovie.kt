/*
 * Reply of movie_alias, which Gson builds through the no-arg constructor.
 */
package com.binaryfork.movies.model.tomato

/**
 * Only the Rotten Tomatoes id is read; it is null when the lookup found no movie.
 */
class TomatoMovie {
    var id: String? = null
}
