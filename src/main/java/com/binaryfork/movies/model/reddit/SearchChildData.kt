/*
 * Holds the fields Gson reads from one post; property names match JSON keys.
 */
package com.binaryfork.movies.model.reddit

class SearchChildData(var title: String, var created_utc: Long, var num_comments: Int, var score: Int,
                      var thumbnail: String, var url: String, var permalink: String,
                      var is_self: Boolean, var subreddit: String, var author: String)
