/*
 * Shows one season row: bind writes the season caption and its episode count in a gray style.
 * bindProgress replaces the count with "completed/count" when progress exists, and picks the icon
 * from aired and completed numbers. isSelected stores whether the done state is shown, and the
 * click listener reads it to choose which season event to send. A tap hides the icon and shows the
 * progress view; each new bindProgress hides that view again at its start.
 */
package com.binaryfork.movies.ui.episodes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.BaseShow
import com.binaryfork.movies.model.trakt.entities.Season
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.spanny.Spanny

class VHSeason(inflater: LayoutInflater, viewGroup: ViewGroup) 
    : VHData(inflater.inflate(R.layout.vh_season, viewGroup, false)) {
    val title: TextView = itemView.findViewById(R.id.title) as TextView
    val seen: ImageView = itemView.findViewById(R.id.seen) as ImageView
    val progress: View = itemView.findViewById(R.id.progress)

    override fun bind(data: Any) {
        if (data is Season) {
            // The two leading spaces set the count apart from the caption, e.g. "  10 " followed
            // by the episode-word resource.
            var episodes = "  " + data.episode_count.toString() + " " + itemView.context.getString(R.string.season_episodes)
            title.text = Spanny(itemView.context.getString(R.string.season_caps) + " " + data.number.toString())
                    .append(episodes, TextStyleSpan(R.style.Text_TitleMediumGray))
        }
    }

    override fun bindProgress(data: Any, progressShow: BaseShow) {
        // Hidden on every bind so a spinner left by an earlier tap is gone once the row is bound
        // again.
        progress.visibility = View.GONE
        if (data is Season) {
           // The progress of this season's number; a season with no progress data, or none of
           // its episodes aired yet, gets no icon.
           val seasonProgress = progressShow.seasons.firstOrNull { it.number == data.number }
           if (seasonProgress == null || seasonProgress.aired == 0) {
               seen.visibility = View.GONE
               // isSelected is the only state the click listener reads, so every branch must set
               // it.
               seen.isSelected = false
           }
            else if (seasonProgress.completed == seasonProgress.aired) {
               seen.setImageResource(R.drawable.ic_done_24dp)
               seen.visibility = View.VISIBLE
               seen.isSelected = true
           }
            else {
               seen.setImageResource(R.drawable.ic_seen_grey_24dp)
               seen.visibility = View.VISIBLE
               seen.isSelected = false
           }

            // The tap does not change the icon itself; it stays hidden until bindProgress runs
            // again.
            seen.setOnClickListener({ _ ->
                seen.visibility = View.GONE
                progress.visibility = View.VISIBLE
                if (seen.isSelected) {
                    // A selected row means every aired episode is done, so the tap sends false to
                    // mark the season unseen.
                    RxEvents.send(RxEvents.SeenSeasonEvent(data, false))
                }
                else {
                    RxEvents.send(RxEvents.SeenSeasonEvent(data, true))
                }
            })
            if (seasonProgress != null) {
                // The denominator is episode_count, not aired, so 3 completed of 10 reads "3/10"
                // even if fewer episodes have aired.
                var episodes = "  " + seasonProgress.completed + "/" + data.episode_count.toString() + " " + itemView.context.getString(R.string.season_episodes)
                title.text = Spanny(itemView.context.getString(R.string.season_caps) + " " + data.number.toString())
                        .append(episodes, TextStyleSpan(R.style.Text_TitleMediumGray))
            }
        }
    }
}
