/*
 * Shows a show's seasons and episodes as one flat list in which a season row is followed by its
 * episode rows only while it is expanded. Seasons start collapsed, and tapping a season moves its
 * episodes between the list and the season's hiddenEpisodes. Progress, once set, is passed to
 * every row on bind.
 */
package com.binaryfork.movies.ui.episodes

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.binaryfork.movies.model.trakt.entities.BaseShow
import com.binaryfork.movies.model.trakt.entities.Episode
import com.binaryfork.movies.model.trakt.entities.Season

class EpisodesAdapter(context: Context) : RecyclerView.Adapter<VHData>() {

    private val inflater = LayoutInflater.from(context)

    private var data = ArrayList<Any>()
    val ITEM_VIEW_TYPE_SEASON: Int = 1
    var ITEM_VIEW_TYPE_EPISODE: Int = 0
        private set



    /**
     * Skips season 0 and appends each other season with all its episodes copied into
     * hiddenEpisodes, so every season starts collapsed; a non-null hiddenEpisodes marks a
     * collapsed season.
     */
    fun setupEpisodes(seasons: ArrayList<Season>) {
        seasons.forEach {
            if (it.number != 0) {
                data.add(it)
                it.hiddenEpisodes = ArrayList()
                it.episodes.forEach { episode ->
                    it.hiddenEpisodes!!.add(episode)
                }
            }
        }
        notifyDataSetChanged()
    }

    private var progressShow: BaseShow? = null

    fun setupProgress(progressShow: BaseShow) {
        this.progressShow = progressShow
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        return if (viewType == ITEM_VIEW_TYPE_SEASON) {
            VHSeason(inflater, parent)
        } else {
            VHEpisode(inflater, parent)
        }
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        val item = data[position]
        holder.bind(data[position])
        progressShow?.run {
            holder.bindProgress(data[position], this)
        }

        if (item is Season) {
            // Clicking a season collapses its episodes into hiddenEpisodes or expands them back into the list
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Read at click time, since toggling earlier seasons shifts this row after it
                    // was bound.
                    val seasonPosition = holder.adapterPosition
                    if (seasonPosition == RecyclerView.NO_POSITION) return
                    // Expanded: the Episode rows after the season move to hiddenEpisodes until the
                    // next Season or the end of the list. With the season at 2 and episodes at
                    // 3..5, pos stays 3 as each removal shifts the next one down, and (3, 3) is
                    // reported.
                    if (item.hiddenEpisodes == null) {
                        item.hiddenEpisodes = ArrayList<Episode>()
                        var count = 0;
                        var pos = seasonPosition + 1;
                        while (data.size > pos && data[pos] is Episode) {
                            item.hiddenEpisodes!!.add(data[pos] as Episode);
                            data.removeAt(pos);
                            count++;
                        }
                        notifyItemRangeRemoved(pos, count);
                    } else {
                        // Collapsed: the episodes go back in order right after the season, and
                        // clearing the marker makes the next tap collapse them again.
                        var pos = seasonPosition + 1
                        var count = 0
                        for (episode in item.hiddenEpisodes!!) {
                            data.add(pos, episode);
                            pos++;
                            count++;
                        }
                        notifyItemRangeInserted(seasonPosition + 1, count);
                        item.hiddenEpisodes = null;
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Season maps to 1 and anything else to 0, the VHEpisode type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position] is Season) {
            ITEM_VIEW_TYPE_SEASON
        } else {
            ITEM_VIEW_TYPE_EPISODE
        }
    }

}
