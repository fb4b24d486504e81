/*
 * A season as SeasonsService.summary parses it.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * A season with its episodes. hiddenEpisodes is the episodes list's collapsed state, not JSON.
 */
class Season(val number: Int,
             val episode_count: Int,
             val episodes: List<Episode>) {
    @Transient
    var hiddenEpisodes: ArrayList<Episode>? = null
}
