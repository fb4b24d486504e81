/*
 * Links object of a review; review stays null when absent.
 */
package com.binaryfork.movies.model.tomato

class TomatoLinks {
    var review: String? = null
}
