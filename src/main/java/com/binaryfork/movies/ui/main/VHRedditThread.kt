/*
 * Renders one Reddit post as a row: styled text with title, score and comment count, plus an image
 * chosen by post type. Tapping the image opens the post's url and tapping the text opens its
 * permalink on reddit.com, each logging the same analytics event with the row's position.
 */
package com.binaryfork.movies.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.reddit.SearchChild
import com.binaryfork.movies.ui.adapter.VHBase
import com.binaryfork.movies.util.Extensions.ellipsize
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.movies.util.transform.CropCircleTransformation
import com.binaryfork.spanny.Spanny

class VHRedditThread(inflater: LayoutInflater, viewGroup: ViewGroup) : VHBase(inflater.inflate(R.layout.main_reddit_thread, viewGroup, false)) {
    private val image: ImageView
    private val text: TextView

    override fun bind(data: Any) {
        // Any other data type leaves the row, including its listeners, unchanged.
        if (data is SearchChild) {
            // Example second line: score 512 with 40 comments reads "512 | 40 comments"; the
            // comment count has no style span.
            val info: Spanny = Spanny()
                    .append(data.data.title.ellipsize(80), TextStyleSpan(R.style.Text_Trailer))
                    .append("\n" + data.data.score, TextStyleSpan(R.style.Text_RedditRating))
                    .append(" | " + data.data.num_comments + " comments")
            text.text = info
            // Self posts hide the image; link posts show the thumbnail cropped to a circle, or a
            // web icon when the thumbnail is null or blank.
            if (data.data.is_self) {
                image.setVisibility(View.GONE)
            } else if (!data.data.thumbnail.isNullOrBlank()) {
                image.visibility = View.VISIBLE
                ImageLoader.load(itemView.context, data.data.thumbnail, image, CropCircleTransformation())
            } else {
                image.visibility = View.VISIBLE
                image.setImageResource(R.drawable.ic_web_24dp)
            }
            image.setOnClickListener {
                Intents.openLink(itemView.context, data.data.url)
                Stat.openRedditMain(data.data.title, data.data.subreddit, adapterPosition, true)
            }
            text.setOnClickListener {
                Intents.openLink(itemView.context, "https://www.reddit.com" + data.data.permalink)
                Stat.openRedditMain(data.data.title, data.data.subreddit, adapterPosition, true)
            }
        }
    }

    init {
        image = itemView.findViewById(R.id.image) as ImageView
        text = itemView.findViewById(R.id.text) as TextView
    }
}
