/*
 * Binds a TomatoReview into a list row. The critic, relative review date, publication and quote
 * are built into one styled Spanny string in a single TextView. The image shows a fresh or rotten
 * icon, and tapping the row opens the review link. Data that is not a TomatoReview leaves the row
 * untouched.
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
import com.binaryfork.movies.model.tomato.TomatoReview
import com.binaryfork.movies.ui.adapter.VHBase
import com.binaryfork.movies.util.DateUtiles
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.spanny.Spanny

class VHTomatoReview(inflater: LayoutInflater, viewGroup: ViewGroup) :
    VHBase(inflater.inflate(R.layout.social_tomato_layout, viewGroup, false)) {

    private val text: TextView = itemView.findViewById<View>(R.id.text) as TextView
    private val image: ImageView = itemView.findViewById<View>(R.id.image) as ImageView

    override fun bind(data: Any) {
        if (data is TomatoReview) {
            text.text = data.quote

            // The date must be non-null and in yyyy-MM-dd form, or this chain throws; it is shown
            // relative to now, such as "3 days ago".
            val info = Spanny()
                .append(data.critic, TextStyleSpan(R.style.Text_SocialTitle))
                .append("  " + DateUtils.getRelativeTimeSpanString(DateUtiles.toDate(data.date!!, "yyyy-MM-dd").millis),
                    ForegroundColorSpan(Color.GRAY))
                .append("\n" + data.publication, ForegroundColorSpan(Color.LTGRAY))
                .append("\n" + data.quote)
            text.text = info

            // Any freshness other than exactly "fresh", null included, gets the rotten icon.
            if (data.freshness.equals("fresh")) {
                image.setImageResource(R.drawable.fresh)
            } else {
                image.setImageResource(R.drawable.rotten)
            }

            // The links and review values are read only on tap, so a null one throws then rather
            // than during binding.
            itemView.setOnClickListener {
                Intents.openLink(itemView.context, data.links!!.review!!)
            }
        }
    }
}
