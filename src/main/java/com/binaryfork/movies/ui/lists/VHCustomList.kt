/*
 * Renders one custom list as a single styled text block and wires its two click targets. Tapping
 * the row opens that list's feed. Tapping the remove view posts a removal event, carrying the
 * holder's adapter position, on RxEvents for ListsActivity to handle.
 */
package com.binaryfork.movies.ui.lists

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

class VHCustomList(inflater: LayoutInflater, viewGroup: ViewGroup)
	: RecyclerView.ViewHolder(inflater.inflate(R.layout.vh_custom_list, viewGroup, false)) {

	val title = itemView.findViewById(R.id.title) as TextView
	val remove: View = itemView.findViewById(R.id.remove)

	fun bind(traktList: TraktList, userId: String) {
		title.text = Spanny(traktList.name, TextStyleSpan(R.style.Text_SocialTitle))
				.append("\n")
				.append(if (traktList.description == null) "\n" else traktList.description + "\n")
				.append("updated " + DateUtils.getRelativeTimeSpanString(traktList.updated_at.millis),
						ForegroundColorSpan(Color.LTGRAY))
				.append("\n" + traktList.item_count + " items  ",
						ForegroundColorSpan(Color.LTGRAY))

		itemView.setOnClickListener {
			Intents.startFeedTraktList(itemView.context,
					traktList.ids.trakt.toString(),
					userId,
					traktList.name)
		}

		remove.setOnClickListener {
			// adapterPosition is read at click time, not bind time, so it reflects rows that
			// shifted after this holder was bound.
			RxEvents.send(RxEvents.RemoveCustomListAdapterEvent(adapterPosition))
		}
	}
}
