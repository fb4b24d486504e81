/*
 * Binds a YouTube search result or playlist entry to a row with a thumbnail and title, and makes a
 * tap open the video in YouTube and log an analytics event. For playlist entries, a separate
 * search view starts a title search using the title from cleanMovieTitle. bind reads hideSearch
 * only at its end, so callers set the flag before binding.
 */
package com.binaryfork.movies.ui.videos

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.movies.model.youtube.YoutubePlaylist
import com.binaryfork.movies.model.youtube.YoutubeSearch
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.spanny.R

import java.util.Locale

open class VHTrailer(view: View) : RecyclerView.ViewHolder(view) {
    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var search: View
    var hideSearch: Boolean = false

    /**
     * The view lookups run only when the inflated view contains the image view; otherwise the
     * lateinit fields stay unset, so bind needs a layout that has it.
     */
    init {
        if (itemView.findViewById<ImageView>(R.id.image) != null) {
            image = itemView.findViewById(R.id.image)
            title = itemView.findViewById(com.binaryfork.movies.R.id.title)
            search = itemView.findViewById(com.binaryfork.movies.R.id.search)
        }
    }

    /**
     * Inflates vh_trailer without attaching it to the parent, so the caller adds itemView itself.
     */
    constructor(inflater: LayoutInflater, viewGroup: ViewGroup) : this(inflater.inflate(com.binaryfork.movies.R.layout.vh_trailer, viewGroup, false))

    open fun bind(item: Any?) {
        if (item is YoutubeSearch.Item) {
            ImageLoader.load(image.context, item.snippet.thumbnails.medium.url, image)
            title.text = item.snippet.title

            itemView.setOnClickListener {
                // Tapping a search result with no video id does nothing, and the analytics event
                // is logged only after a video is opened.
                if (item.id.videoId != null) {
                    Intents.openYoutube(itemView.context, item.id.videoId)
                    Stat.openYoutubeEntity(item.snippet.title, adapterPosition)
                }
            }
        } else if (item is YoutubePlaylist.Item) {
            ImageLoader.load(image.context, item.snippet.thumbnails.medium.url, image)
            title.text = item.snippet.title

            search.setOnClickListener {
                // The search query is the title with trailer markers removed, not the raw playlist
                // title.
                Intents.startSearchTitle(itemView.context, cleanMovieTitle(item.snippet.title))
                Stat.clickYoutubeSearch(item.snippet.title, adapterPosition)
            }

            itemView.setOnClickListener {
                Intents.openYoutube(itemView.context, item.snippet.resourceId.videoId)
                Stat.openYoutubeMain(item.snippet.title, adapterPosition)
            }
        }

        // Items of any other type get only this visibility change. Nothing here sets the view back
        // to visible, so a reused holder stays hidden.
        if (hideSearch) search.visibility = View.GONE
    }

    // Cuts the title before the first known trailer marker and shortens it to at most 29 characters.
    fun cleanMovieTitle(title: String): String {
        val odds = ArrayList<String>()
        odds.add("spivet")
        odds.add("international trailer")
        odds.add("official red band")
        odds.add("official")
        odds.add("red band trailer")
        odds.add("russian trailer")
        odds.add("theatrical trailer")
        odds.add("main trailer")
        odds.add("uk trailer")
        odds.add("us trailer")
        odds.add("french trailer")
        odds.add("italian trailer")
        odds.add("german trailer")
        odds.add("extended trailer")
        odds.add("film fact")
        odds.add("super bowl")
        odds.add("featurette")
        odds.add("movie clip")
        odds.add("teaser")
        odds.add("trailer")
        odds.add("tv spot")

        var result = title
        // Markers are tried in list order and the first one found wins, so "X Official Trailer" is
        // cut at "official" before "trailer" is tried. Matching uses a lowercased copy, but the
        // cut is taken from the original title.
        for (s in odds) {
            val odd = title.toLowerCase(Locale.ENGLISH).indexOf(s)
            // A match at index 0 is ignored, so "trailer" does not cut "Trailer Park Boys" down to
            // an empty string.
            if (odd > 0) {
                result = title.substring(0, odd)
                break
            }
        }

        // The space before the marker is trimmed. For example, "Interstellar Official Trailer" is
        // cut at 13 to "Interstellar " and returned as "Interstellar".
        return result.trim().take(29)
    }
}
