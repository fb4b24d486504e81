package com.binaryfork.movies.model.trakt.entities

import org.joda.time.DateTime

/**
 * The answer to a follow; approved_at stays null while the request waits for approval.
 */
class Followed(val approved_at: DateTime?)
