/*
 * Discover orderings. For example, REVENUE_DESC reaches the request as sort_by=revenue.desc, while
 * passing null instead leaves sort_by out.
 */
package com.binaryfork.movies.model.tmdb.enumerations

/**
 * toString() is the sort_by value of TMDb's discover, so the enum goes to Retrofit as it is.
 */
enum class SortBy(private val value: String) {
    POPULARITY_DESC("popularity.desc"),
    PRIMARY_RELEASE_DATE_ASC("primary_release_date.asc"),
    REVENUE_DESC("revenue.desc"),
    ORIGINAL_TITLE_ASC("original_title.asc"),
    RELEASE_DATE_ASC("release_date.asc"),
    VOTE_AVERAGE_ASC("vote_average.asc");

    override fun toString(): String = value
}
