/*
 * Reply of reviews.json; reviews is null when the key is missing.
 */
package com.binaryfork.movies.model.tomato

class TomatoReviews {
    var reviews: List<TomatoReview>? = null
}
