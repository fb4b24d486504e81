/*
 * Holds the listing's children array, in reply order.
 */
package com.binaryfork.movies.model.reddit

class SearchData(var children: List<SearchChild>)
