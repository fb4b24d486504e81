package com.binaryfork.movies.model.trakt.entities

import org.joda.time.DateTime

/**
 * first_aired is null for an episode with no air date yet; callers check it.
 */
class Episode(val season: Int,
              val number: Int,
              val title: String?,
              val first_aired: DateTime?,
              val ids: Ids)
