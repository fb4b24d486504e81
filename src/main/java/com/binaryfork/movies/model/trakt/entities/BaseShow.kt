package com.binaryfork.movies.model.trakt.entities

/**
 * The signed-in user's watched progress of a show. seasons and their episodes are in number
 * order; completed of an episode is flipped locally when the user toggles it.
 */
class BaseShow(val next_episode: Episode?, val seasons: List<BaseShow.ProgressSeason>) {

    class ProgressSeason(val aired: Int, val completed: Int, val episodes: List<ProgressEpisode>)

    class ProgressEpisode(var completed: Boolean)
}
