/*
 * Shows one Trakt custom list as a RecyclerView row. It puts the list's name, description,
 * relative update time and item count into a single styled TextView. Tapping the row opens the
 * list's feed. Tapping remove broadcasts a RemoveCustomListEvent with the list's trakt id and the
 * row view.
 */
package com.binaryfork.movies.ui.user

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.spanny.Spanny

/**
 * Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
 */
class VHCustomList(inflater: LayoutInflater, viewGroup: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.vh_custom_list, viewGroup, false)) {

    val title: TextView = itemView.findViewById(R.id.title) as TextView
    val remove: View = itemView.findViewById(R.id.remove)

    /**
     * Called again each time the holder is reused, so both click listeners are set anew to use the
     * current traktList.
     */
    fun bind(traktList: TraktList, userId: String) {

        // Builds four lines: the styled name, then the description, or an empty line when it is
        // null so every row has the same layout, then a light gray "updated …" and "12 items" for
        // an item_count of 12.
        val text = Spanny(traktList.name,
                TextStyleSpan(R.style.Text_SocialTitle))
                .append("\n")
                .append(if (traktList.description == null) "\n" else traktList.description + "\n")
                .append("updated " + DateUtils.getRelativeTimeSpanString(traktList.updated_at.millis),
                        ForegroundColorSpan(Color.LTGRAY))
                .append("\n${traktList.item_count} items  ",
                        ForegroundColorSpan(Color.LTGRAY))
        title.text = text

        itemView.setOnClickListener {
            Intents.startFeedTraktList(itemView.context, traktList.ids.trakt.toString(),
                    userId, traktList.name)
        }

        remove.setOnClickListener {
            RxEvents.send(RxEvents.RemoveCustomListEvent(traktList.ids.trakt.toString(), itemView))
        }
    }
}
