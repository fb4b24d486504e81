/*
 * Holds one OMDb movie record as parsed by Gson. Each property name matches its JSON key exactly,
 * case included, because Gson maps keys by field name. That is why the names are capitalised.
 * Every value, numeric ones such as Year, imdbRating or Metascore included, is kept as nullable
 * text. A key missing from the reply leaves its property null.
 */
package com.binaryfork.movies.model.omdb

class OmdbMovie {
    var Actors: String? = null

    var Awards: String? = null

    var BoxOffice: String? = null

    var Country: String? = null

    var DVD: String? = null

    var Director: String? = null

    var Genre: String? = null

    var Language: String? = null

    var Metascore: String? = null

    var Plot: String? = null

    var Poster: String? = null

    var Production: String? = null

    var Rated: String? = null

    var Released: String? = null

    var Response: String? = null

    var Runtime: String? = null

    var Title: String? = null

    var Type: String? = null

    var Website: String? = null

    var Writer: String? = null

    var Year: String? = null

    var imdbID: String? = null

    var imdbRating: String? = null

    var imdbVotes: String? = null

    var tomatoConsensus: String? = null

    var tomatoFresh: String? = null

    var tomatoImage: String? = null

    var tomatoMeter: String? = null

    var tomatoRating: String? = null

    var tomatoReviews: String? = null

    var tomatoRotten: String? = null

    var tomatoUserMeter: String? = null

    var tomatoUserRating: String? = null

    var tomatoUserReviews: String? = null
}
