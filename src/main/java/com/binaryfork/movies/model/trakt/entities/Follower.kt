package com.binaryfork.movies.model.trakt.entities

import org.joda.time.DateTime

/**
 * An entry of a user's followers or following.
 */
class Follower(val followed_at: DateTime, val user: User)
