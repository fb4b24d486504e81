package com.binaryfork.movies.model.trakt.entities

import org.joda.time.DateTime

/**
 * A Trakt comment. user_rating and replies are numbers in the JSON, read as text.
 */
class Comment(val id: Int,
              val comment: String,
              val user_rating: String?,
              val replies: String?,
              val created_at: DateTime,
              val user: User)
