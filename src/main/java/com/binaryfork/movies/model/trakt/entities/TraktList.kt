package com.binaryfork.movies.model.trakt.entities

import org.joda.time.DateTime

/**
 * A user's custom list.
 */
class TraktList(val name: String,
                val description: String?,
                val updated_at: DateTime,
                val item_count: Int,
                val ids: Ids)
