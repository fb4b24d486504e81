/*
 * Binds a Trakt Comment into a list row. One Spanny string joins the username, an optional rating,
 * the relative creation time, the comment body and an optional reply count, while the avatar is
 * loaded into a circle. Tapping the row opens the comment and logs an analytics event with the row
 * position. Tapping the avatar opens that user's page, and data that is not a Comment is ignored.
 */
package com.binaryfork.movies.ui.social

import android.graphics.Color
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.Comment
import com.binaryfork.movies.ui.adapter.VHBase
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.movies.util.transform.CropCircleTransformation
import com.binaryfork.spanny.Spanny

class VHTraktComment(inflater: LayoutInflater, viewGroup: ViewGroup) :
        VHBase(inflater.inflate(R.layout.social_trakt_layout, viewGroup, false)) {

    private val text: TextView = itemView.findViewById<View>(R.id.text) as TextView
    private val image: ImageView = itemView.findViewById<View>(R.id.image) as ImageView

    override fun bind(data: Any) {
        if (data is Comment) {
            val info = Spanny()
                .append(data.user.username, TextStyleSpan(R.style.Text_SocialTitle))

            // The " rated X" part appears only when user_rating holds non-blank text.
            if (!data.user_rating.isNullOrBlank()) {
                info.append(" rated ", ForegroundColorSpan(Color.GRAY))
                    .append(data.user_rating, ForegroundColorSpan(Color.RED))
            }

            info.append("  " + DateUtils.getRelativeTimeSpanString(data.created_at.millis), ForegroundColorSpan(Color.LTGRAY))
                .append("\n${data.comment}")

            // Replies arrive as text, so a blank value and the literal "0" both hide the line; "3"
            // adds "3 replies".
            if (!data.replies.isNullOrBlank() && data.replies != "0") {
                info.append("\n${data.replies} replies", ForegroundColorSpan(Color.GRAY))
            }

            text.text = info
            // When the user, images or avatar has no value, the safe-call chain hands ImageLoader
            // a null URL.
            ImageLoader.load(image.context, data.user.images?.avatar?.full, image, CropCircleTransformation(), R.drawable.circle_gray)

            itemView.setOnClickListener {
                Intents.openTraktComment(itemView.context, data.id.toString())
                // adapterPosition is read at click time, so it gives the row's position when
                // tapped, not when bound.
                Stat.openTraktSocial(data.user.username, adapterPosition)
            }

            // This separate listener on the avatar opens the user page instead of the comment.
            image.setOnClickListener {
                Intents.startUserActivity(itemView.context, data.user.username)
            }
        }
    }
}
