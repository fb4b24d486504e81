/*
 * The feeds a list screen can load, each with its title resource. The name round-trips through
 * getType, so renaming a constant leaves older stored names unreadable.
 */
package com.binaryfork.movies.model.trakt.enums

import com.binaryfork.movies.R

/**
 * The lists a feed can show. toString() is the constant's name: it is stored in preferences, set as
 * layout tags and passed in intents, and getType reads it back. title is a string resource id.
 */
enum class ListType(val title: Int) {
    TRENDING(R.string.list_type_trending),
    POPULAR(R.string.list_type_popular),
    BOXOFFICE(R.string.list_type_boxoffice),
    MOST_PLAYED(R.string.list_type_most_played),
    ANTICIPATED(R.string.list_type_anticipated),
    NEW_DVD(R.string.list_type_new_dvd),
    TMDB_WATCHLIST(R.string.list_type_tmdb_watchlist),
    TMDB_FAV(R.string.list_type_tmdb_fav),
    TMDB_RATED(R.string.list_type_tmdb_rated),
    TRAKT_MY_SHOWS(R.string.list_type_trakt_my_shows),
    USER_WATCHLIST(R.string.list_type_user_watchlist),
    USER_RATED(R.string.list_type_user_rated),
    USER_SEEN(R.string.list_type_user_seen),
    USER_COLLECTION(R.string.list_type_user_collection);

    companion object {
        @JvmStatic
        fun getType(type: String): ListType = valueOf(type)
    }
}
