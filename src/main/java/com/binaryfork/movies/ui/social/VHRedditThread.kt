/*
 * A list row for one Reddit search hit. It renders title, subreddit, author, date, score and
 * comment count as one styled block of text, and shows a thumbnail, a link icon or no image
 * depending on the post. Tapping the image opens the post's target url, while tapping the text
 * opens the Reddit thread itself. Both taps log analytics with a flag that tells them apart. Data
 * that is not a SearchChild leaves the row untouched.
 */
package com.binaryfork.movies.ui.social

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.reddit.SearchChild
import com.binaryfork.movies.ui.adapter.VHBase
import com.binaryfork.movies.util.DateUtiles
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.movies.util.transform.CropCircleTransformation
import com.binaryfork.spanny.Spanny

class VHRedditThread(inflater: LayoutInflater, viewGroup: ViewGroup) : VHBase(inflater.inflate(R.layout.social_reddit_layout, viewGroup, false)) {
    private val image: ImageView = itemView.findViewById(R.id.image)
    private val text: TextView = itemView.findViewById(R.id.text)

    override fun bind(data: Any) {
        if (data is SearchChild) {
            // This produces four lines, for example: the title, then "r/movies by someone", then
            // the date, then "512 | 34 comments". The title and the score each get their own text
            // style.
            val info = Spanny()
                    .append(data.data.title, TextStyleSpan(R.style.Text_SocialTitle))
                    .append("\nr/" + data.data.subreddit)
                    .append(" by " + data.data.author)
                    .append("\n" + DateUtiles.toDate(data.data.created_utc))
                    .append("\n" + data.data.score.toString(), TextStyleSpan(R.style.Text_RedditRating))
                    .append(" | " + data.data.num_comments + " comments")
            text.text = info
            // Self posts have no outside link, so the image is hidden. Each branch sets visibility
            // explicitly because a reused row may have hidden it for an earlier item.
            if (data.data.is_self)
                image.visibility = View.GONE
            else if (!data.data.thumbnail.isNullOrBlank()) {
                image.visibility = View.VISIBLE
                ImageLoader.load(image.context, data.data.thumbnail, image, CropCircleTransformation())
            } else {
                image.visibility = View.VISIBLE
                image.setImageResource(R.drawable.ic_link_24dp)
            }

            // The final true marks an image tap. The text listener passes false for the same
            // event.
            image.setOnClickListener {
                Intents.openLink(itemView.context, data.data.url)
                Stat.openRedditSocial(data.data.title, data.data.subreddit, adapterPosition, true)
            }

            text.setOnClickListener {
                // The permalink is a site-relative path, so it is prefixed with the site root to
                // form a full url.
                Intents.openLink(itemView.context, "https://www.reddit.com" + data.data.permalink)
                Stat.openRedditSocial(data.data.title, data.data.subreddit, adapterPosition, false)
            }

        }
    }
}
