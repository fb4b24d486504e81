/*
 * Shows one saved premiere reminder as a list row and wires up its three actions. bind loads the
 * poster, then builds one styled text block: the title, an optional info line, and a relative date
 * colored by whether the date is still ahead. It then sets the click handlers. The row opens the
 * movie or show screen. The remove button deletes the stored item, cancels its scheduled
 * notification and broadcasts an event. The calendar button sends the premiere date to a calendar
 * insert activity. Views are looked up once per holder, so bind can run again on a recycled row.
 */
package com.binaryfork.movies.ui.notifications

import android.content.Intent
import android.graphics.Color
import android.provider.CalendarContract
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.local.NotifyData
import com.binaryfork.movies.model.local.NotifyItem
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.spanny.Spanny

import org.joda.time.DateTime

/**
 * attachToRoot is false because RecyclerView attaches the row view itself.
 */
class VHNotify(inflater: LayoutInflater, viewGroup: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.vh_notify, viewGroup, false)) {
    val title: TextView = itemView.findViewById(R.id.title) as TextView
    val image: ImageView = itemView.findViewById(R.id.image) as ImageView
    val remove: View = itemView.findViewById(R.id.remove)
    val calendar: View = itemView.findViewById(R.id.calendar)

    fun bind(notifyItem: NotifyItem) {
        // Read once per bind and captured by the calendar click handler below.
        val premiereString = itemView.context.getString(R.string.premiere)
        val date = DateTime(notifyItem.dateMillis)
        ImageLoader.load(itemView.context, notifyItem.imageUrl, image)
        val spanny = Spanny(notifyItem.title,
                TextStyleSpan(R.style.Text_ListItemHeader))
        // The info line is added only when info is non-null and non-empty. For example, info "S02"
        // gives "Title\nS02\n<date>", while null gives "Title\n<date>". The date reads relative to
        // now, such as "in 3 days", and is red once it has passed.
        title.setText(spanny
                .append("\n" + if (notifyItem.info == null || notifyItem.info!!.isEmpty()) "" else notifyItem.info + "\n")
                .append(DateUtils.getRelativeTimeSpanString(date.toDate().time),
                        ForegroundColorSpan(if (date.isAfterNow) Color.parseColor("#ff4CAF50") else Color.RED)))
        itemView.setOnClickListener {
            // isShow picks the same Type for the analytics call and for the activity launch.
            Stat.openEntity(notifyItem.title, (if (notifyItem.isShow) Type.SHOW else Type.MOVIE).toString(), "NotifyVH")
            Intents.startMovieActivity(itemView.context, notifyItem.title, if (notifyItem.isShow) Type.SHOW else Type.MOVIE, null, null, notifyItem.traktId.toString())
        }
        remove.setOnClickListener {
            NotifyData.removeData(notifyItem)
            NotificationHandler.cancelNotification(itemView.context, notifyItem.traktId)
            // adapterPosition is read when the click happens, not at bind time, so the event
            // carries the row's position at that moment.
            RxEvents.send(RxEvents.NotificationDeletedEvent(adapterPosition))
        }
        calendar.setOnClickListener {
            val calIntent = Intent(Intent.ACTION_INSERT)
            calIntent.type = "vnd.android.cursor.item/event"
            // The event title is the item title followed by the localized premiere word.
            calIntent.putExtra(CalendarContract.Events.TITLE, notifyItem.title + " " + premiereString)
            calIntent.putExtra(CalendarContract.Events.DESCRIPTION, itemView.context.getString(R.string.notification_google_calendar))
            // The begin time is the same epoch-millis instant used for the relative date label.
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.toDate().time)
            // NEW_TASK lets startActivity succeed even when itemView's context is not an Activity.
            calIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            itemView.context.startActivity(calIntent)
        }
    }
}
