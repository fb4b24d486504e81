/*
 * Shows a follower as one row of a RecyclerView list: the holder inflates the user row layout, and
 * bind passes Follower data to bindFollower, which fills the title, loads the avatar and makes the
 * row open that user's screen.
 */
package com.binaryfork.movies.ui.adapter

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.Follower
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.spanny.Spanny

class VHAnyMovieList(inflater: LayoutInflater, viewGroup: ViewGroup) : VHBase(inflater.inflate(R.layout.vh_user, viewGroup, false)) {
    val title: TextView = itemView.findViewById(R.id.title) as TextView
    val poster: ImageView = itemView.findViewById(R.id.poster) as ImageView

    /**
     * Only Follower data is bound; any other type leaves the views as they were last set.
     */
    override fun bind(data: Any) {
        if (data is Follower) {
            bindFollower(data)
        }
    }

    fun bindFollower(follower: Follower) {
        val firstLine = follower.user.username
        val secondLine = "\nFollowed at " + follower.followed_at.toString("dd MMM yyyy")

        // Spanny joins both lines into one styled text, and the gray span covers only the date
        // line, so the username keeps the default colour.
        title.text = Spanny().append(firstLine).append(secondLine, ForegroundColorSpan(Color.GRAY))

        ImageLoader.load(poster.context, follower.user.images.avatar.full, poster)

        itemView.setOnClickListener { Intents.startUserActivity(itemView.context, follower.user.username) }
    }
}
