/*
 * Shows one episode row. bind writes a "season-number" label and a title whose second line is the
 * air date in gray. bindProgress finds the episode in the show's progress data and shows a done or
 * grey seen icon, or hides it when no entry matches. A tap on the icon swaps the icon, sends a
 * seen or unseen event with the episode's trakt id, and flips the entry's completed flag.
 */
package com.binaryfork.movies.ui.episodes

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.BaseShow
import com.binaryfork.movies.model.trakt.entities.Episode
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.spanny.Spanny

class VHEpisode(inflater: LayoutInflater, viewGroup: ViewGroup) 
    : VHData(inflater.inflate(R.layout.vh_episode, viewGroup, false)) {

    val title: TextView = itemView.findViewById(R.id.title) as TextView
    val number: TextView = itemView.findViewById(R.id.number) as TextView
    val seen: ImageView = itemView.findViewById(R.id.seen) as ImageView

    override fun bind(data: Any) {
        if (data is Episode) {
            // Season 2, episode 5 gives the label "2-5".
            number.text = data.season.toString() + "-" + data.number.toString()
            // The newline is added only after a title that is there, so an untitled episode shows
            // just the date line; a missing air date shows "TBA".
            title.text = Spanny()
                    .append(if (data.title == null) "" else data.title + "\n")
                    .append(if (data.first_aired == null) "TBA" else data.first_aired.toString("dd MMMM yyyy"), ForegroundColorSpan(Color.GRAY))
        }
    }

    override fun bindProgress(data: Any, progressShow: BaseShow) {
        if (data is Episode) {
            // The season and the episode are found by their numbers, so season 2 episode 5 reads
            // the progress numbered 2 and its episode numbered 5, if both are there.
            val episodeProgress = progressShow.seasons.firstOrNull { it.number == data.season }
                    ?.episodes?.firstOrNull { it.number == data.number }
            if (episodeProgress != null) {
                if (episodeProgress.completed) {
                    seen.setImageResource(R.drawable.ic_done_24dp)
                    seen.visibility = View.VISIBLE
                }
                else {
                    seen.setImageResource(R.drawable.ic_seen_grey_24dp)
                    seen.visibility = View.VISIBLE
                }
            }
            else {
                seen.visibility = View.GONE
            }

            // The listener is set again on every bind, so a recycled view acts on the episode and
            // progress entry of its latest bind.
            seen.setOnClickListener({ _ ->
                if(episodeProgress!!.completed) {
                    seen.setImageResource(R.drawable.ic_seen_grey_24dp)
                    RxEvents.send(RxEvents.SeenEpisodeEvent(data.ids.trakt, false))
                    // Flipping the shared progress entry means the next tap, or a rebind against
                    // the same data, reads the new state.
                    episodeProgress.completed = false
                }
                else {
                    seen.setImageResource(R.drawable.ic_done_24dp)
                    RxEvents.send(RxEvents.SeenEpisodeEvent(data.ids.trakt))
                    episodeProgress.completed = true
                }
            })
        }
    }
}
