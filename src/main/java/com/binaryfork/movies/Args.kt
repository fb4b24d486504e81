/*
 * Groups fixed short string constants in one object, so callers share one spelling for each key;
 * several values differ from their property names, such as TRAKT_COLLECTION holding "col".
 */
package com.binaryfork.movies

object Args {
    val COLLECTION_ID = "coll"
    val IMDB_ID = "imdb"
    val TRAKT_ID = "trakt"
    val TRAKT_COLLECTION = "col"
    val TRAKT_WATCHED = "wat"
    val TRAKT_RATED = "rat"
    val TRAKT_FOLLOWED = "followed"
    val TRAKT_FOLLOWING = "following"
    val TRAKT_WATCHLIST = "wal"
    val FEED_TITLE = "ftitle"
    val USER_ID = "user"
    val FEED_ISSHOWS = "isshow"
    val IS_RANDOM = "random"
    val FEED_TYPE = "feed_type"
    val MDB_ID = "tmdb"
    val TRAKT_LIST = "traktlist"
    val IS_RANDOM_LIST = "random_list"
    val TYPE = "type"
}
