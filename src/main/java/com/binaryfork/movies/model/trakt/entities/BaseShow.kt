/*
 * Gson fills this from the progress reply. Only ProgressEpisode.completed is mutable, so flipping
 * it leaves the season's aired and completed counts as they arrived.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * The signed-in user's watched progress of a show. seasons and their episodes are in number
 * order, but specials and hidden seasons are left out, so they are found by number; completed of
 * an episode is flipped locally when the user toggles it.
 */
class BaseShow(val next_episode: Episode?, val seasons: List<BaseShow.ProgressSeason>) {

    class ProgressSeason(val number: Int, val aired: Int, val completed: Int, val episodes: List<ProgressEpisode>)

    class ProgressEpisode(val number: Int, var completed: Boolean)
}
