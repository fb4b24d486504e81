/*
 * Manages reminders for movies and shows. It stores each reminder in NotifyData, schedules an
 * AlarmManager broadcast to NotificationPublisher, and reads stored dates back to label a reminder
 * button. The Trakt id serves as the PendingIntent request code, so adding and cancelling for the
 * same id refer to the same alarm.
 */
package com.binaryfork.movies.ui.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.widget.TextView
import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.model.local.NotifyData
import com.binaryfork.movies.model.local.NotifyItem
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.DateUtiles
import com.binaryfork.movies.util.Intents
import org.joda.time.DateTime

object NotificationHandler {

    /**
     * Leaves the button untouched when no reminder exists. Otherwise it shows a relative time such
     * as "in 3 days", with a done icon once the date is now or past and an on icon while it is
     * still ahead.
     */
    fun setupNotificationButton(traktEntity: TraktEntity, button: TextView) {
        val notificationDate = getNotificationDateById(traktEntity.ids.trakt)
        if (notificationDate != null) {
            button.text = "Remind: " + DateUtils.getRelativeTimeSpanString(notificationDate.toDate().time)
            if (!notificationDate.isAfterNow) {
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_alarm_done_24dp, 0, 0, 0)
            } else {
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_alarm_on_24dp, 0, 0, 0)
            }
        }
    }

    /**
     * Returns the date of the first stored item whose id matches. A non-empty date string is
     * parsed as yyyy-MM-dd, otherwise dateMillis is used. The result is null when nothing matches
     * or the store returns null.
     */
    fun getNotificationDateById(traktId: Int): DateTime? {
        NotifyData.getData()?.forEach {
            if (it.traktId == traktId) {
                if (!it.date.isNullOrEmpty()) {
                    return DateUtiles.toDate(it.date!!, "yyyy-MM-dd")
                } else {
                    return DateTime(it.dateMillis)
                }
            }
        }
        return null
    }

    fun addNotification(context: Context, traktEntity: TraktEntity, date: DateTime, infoText: String) {
        // Items added here get an empty date string, so getNotificationDateById reads them back
        // from dateMillis. The third argument is true for any entity that is not a TraktMovie.
        NotifyData.addData(NotifyItem(traktEntity.title, traktEntity.ids.trakt, traktEntity !is TraktMovie, "", date.millis, traktEntity.images.poster.thumb, infoText))

        scheduleNotification(context, date, traktEntity)

    }

    fun removeNotification(context: Context, traktEntity: TraktEntity, date: DateTime) {
        // Builds the same fields as addNotification, but without the info text, and cancels the
        // alarm scheduleNotification set.
        NotifyData.removeData(NotifyItem(traktEntity.title, traktEntity.ids.trakt,  traktEntity !is TraktMovie, "", date.millis, traktEntity.images.poster.thumb))
        cancelNotification(context, traktEntity.ids.trakt)
    }

    fun scheduleNotification(context: Context, date: DateTime, traktEntity: TraktEntity) {
        val notificationIntent = Intent(context, NotificationPublisher::class.java)
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, traktEntity.ids.trakt)
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, getNotification(traktEntity))
        // With the Trakt id as request code, each title has at most one such alarm;
        // FLAG_UPDATE_CURRENT puts this notification into the extras of an existing one.
        val pendingIntent = PendingIntent.getBroadcast(context, traktEntity.ids.trakt, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val futureInMillis = date.millis
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // RTC_WAKEUP fires at the wall-clock time in date and wakes the device; a time already
        // past fires right away.
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent)
    }

    /**
     * Cancels the alarm scheduleNotification set for this trakt id: the PendingIntent matches by
     * request code and target, whatever its extras.
     */
    fun cancelNotification(context: Context, traktId: Int) {
        val pendingIntent = PendingIntent.getBroadcast(context, traktId, Intent(context, NotificationPublisher::class.java), 0)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
    }

    fun getNotification(traktEntity: TraktEntity): Notification {
        val notificationIntent = Intents.intentMovieActivity(BaseApp.themedContext,
                traktEntity.title,
                if (traktEntity is TraktMovie) Type.MOVIE else Type.SHOW,
                null,
                null,
                traktEntity.ids.trakt.toString())

        // Tapping the notification opens the movie screen for this title; the Trakt id is the
        // request code here as well.
        val contentIntent = PendingIntent.getActivity(BaseApp.themedContext, traktEntity.ids.trakt, notificationIntent, 0)

        return Notification.Builder(BaseApp.themedContext)
                .setContentTitle(traktEntity.title + " (" + traktEntity.year + ")")
                .setContentText("Reminder by Movie Roll")
                .setSmallIcon(R.drawable.ic_star_white_24dp)
                .setContentIntent(contentIntent)
                .build()
    }

}
