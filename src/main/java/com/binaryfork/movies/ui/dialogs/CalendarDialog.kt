/*
 * Builds a reminder dialog for a movie or show, where the user picks a future day and a time and
 * then saves a notification or passes the moment to a calendar app. show inflates the layout and
 * keeps the chosen moment in one local DateTime. The shortcut buttons, the calendar listener and
 * the time picker overwrite that DateTime, and only the positive button and the calendar button
 * read it. For shows, a presenter fills in last-episode and next-episode shortcuts when its
 * callbacks arrive, and it is detached when the dialog is dismissed.
 */
package com.binaryfork.movies.ui.dialogs

import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.text.format.DateUtils.getRelativeTimeSpanString
import android.view.LayoutInflater
import android.view.View
import android.widget.CalendarView
import android.widget.TextView
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.entities.BaseShow
import com.binaryfork.movies.model.trakt.entities.Season
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktShow
import com.binaryfork.movies.ui.notifications.NotificationHandler
import com.binaryfork.movies.util.Prefs
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.spanny.Spanny
import org.joda.time.DateTime
import org.joda.time.LocalDate
import timber.log.Timber

object CalendarDialog {

    /**
     * Returns false for null, blank text and the literal placeholders "null" and "N/A".
     */
    private fun isValid(string: String?): Boolean {
        return string != null && !string.isBlank() && string != "" && string != "null" && string != "N/A"
    }

    /**
     * release and dvd default to null, and a null date hides its shortcut button.
     */
    fun show(context: Context, listener: NotificationListener, traktEntity: TraktEntity, release: LocalDate? = null, dvd: LocalDate? = null) {
        val dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_notification, null, false)
        val calendarView = dialogLayout.findViewById<CalendarView>(R.id.calendar)
        val timeTitle = dialogLayout.findViewById<TextView>(R.id.timeTitle)
        val dateTitle = dialogLayout.findViewById<TextView>(R.id.dateTitle)
        val buttonRelease = dialogLayout.findViewById<TextView>(R.id.buttonRelease)
        val buttonDVD = dialogLayout.findViewById<TextView>(R.id.buttonDVD)
        val buttonLast = dialogLayout.findViewById<TextView>(R.id.buttonLast)
        val buttonGoogleCalendar = dialogLayout.findViewById<View>(R.id.buttonCalendar)

        // The default reminder is the current moment shifted one day, so opening at 20:15 gives
        // 20:15 the next day if nothing is changed.
        var notificationDate = DateTime().plusDays(1)
        // Stays empty unless a shortcut sets it, and is handed to NotificationHandler as the
        // reminder's info text.
        var notificationInfoText = ""

        // isAfter on LocalDate compares whole days, so a release dated today shows no button.
        if (release != null && release.isAfter(LocalDate())) {
            buttonRelease.visibility = View.VISIBLE
            buttonRelease.text = Spanny("RELEASE  ", TextStyleSpan(R.style.Text_InfoHeader)).append(release.toString("dd MMMM yyyy"))
            buttonRelease.setOnClickListener {
                Stat.reminderButton("Premiere")
                notificationInfoText = "Premiere"
                // LocalDate.toDate starts at midnight of that day, so the adopted value replaces
                // any time picked earlier. The date and label change only if the calendar's value
                // is still in the future, but the info text is set either way.
                calendarView.setDate(release.toDate().time, true, true)
                if (DateTime(calendarView.date).isAfterNow) {
                    notificationDate = DateTime(calendarView.date)
                    dateTitle.text = getRelativeTimeSpanString(notificationDate.toDate().time)
                }
            }
        }

        // Same pattern as the release shortcut. For shows, this button may later be taken over by
        // the next-episode shortcut.
        if (dvd != null && dvd.isAfter(LocalDate())) {
            buttonDVD.visibility = View.VISIBLE
            buttonDVD.text = Spanny("DVD ", TextStyleSpan(R.style.Text_InfoHeader)).append(dvd.toString("dd MMMM yyyy"))
            buttonDVD.setOnClickListener {
                Stat.reminderButton("DVD")
                notificationInfoText = "DVD release"
                calendarView.setDate(dvd.toDate().time, true, true)
                if (DateTime(calendarView.date).isAfterNow) {
                    notificationDate = DateTime(calendarView.date)
                    dateTitle.text = getRelativeTimeSpanString(notificationDate.toDate().time)
                }
            }
        }

        // Already set?
        val notifyDate = NotificationHandler.getNotificationDateById(traktEntity.ids.trakt)
        // A stored reminder for this id is the value saved unless changed: it updates the labels
        // and moves the calendar to its date.
        if (notifyDate != null) {
            notificationDate = notifyDate
            dateTitle.text = getRelativeTimeSpanString(notifyDate.toDate().time)
            timeTitle.text = "at " + notifyDate.toString("HH:mm")
            calendarView.setDate(notifyDate.millis, true, true)
        }

        timeTitle.setOnClickListener {
            Stat.reminderButton("Time")
            // The picker opens at 13:00 in 24-hour mode, or at the stored reminder's time if there
            // is one. It does not open at a time picked earlier in this dialog.
            var horus = 13
            var minutes = 0
            if (notifyDate != null) {
                horus = notifyDate.hourOfDay().get()
                minutes = notifyDate.minuteOfHour().get()
                timeTitle.text = "at " + notifyDate.toString("HH:mm")
            }
            // Only the hour and minute are replaced, so the day is kept. A reminder at 00:00 on
            // some day becomes 18:30 on that day after picking 18:30, and no future check is made
            // here.
            TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                notificationDate = notificationDate.hourOfDay().setCopy(hourOfDay)
                notificationDate = notificationDate.minuteOfHour().setCopy(minute)
                timeTitle.text = "at " + notificationDate.toString("HH:mm")
            }, horus, minutes, true).show()
        }

        buttonGoogleCalendar.setOnClickListener {
            Stat.reminderButton("Calendar")
            // Opens a new-event screen filled with the title, a fixed description and the chosen
            // begin time; the info text is not passed. FLAG_ACTIVITY_NEW_TASK allows starting from
            // a context that is not an activity.
            val calIntent = Intent(Intent.ACTION_INSERT)
            calIntent.type = "vnd.android.cursor.item/event"
            calIntent.putExtra(CalendarContract.Events.TITLE, traktEntity.title)
            calIntent.putExtra(CalendarContract.Events.DESCRIPTION, context.getString(R.string.notification_google_calendar))
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, notificationDate.toDate().time)
            calIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(calIntent)
        }

        // CalendarView reports a zero-based month, hence the +1. The picked day keeps the time
        // chosen so far, so choosing today counts as a future date only before that time.
        calendarView.setOnDateChangeListener { view, year, month, dayOfMonth ->
            val selectedDate = notificationDate.withDate(year, month + 1, dayOfMonth)
            // With a time of 13:00 already chosen and the clock at 14:00, tapping today gives
            // 13:00 today, which is past, so the Snackbar appears and the date is kept.
            if (selectedDate.isAfterNow) {
                notificationDate = selectedDate
                dateTitle.text = getRelativeTimeSpanString(notificationDate.toDate().time)
            } else {
                Snackbar.make(dialogLayout, "You can choose olny future days", Snackbar.LENGTH_LONG).show()
            }
        }

        // The dialog is only built here and is shown at the end, after the show-specific shortcuts
        // are wired.
        val dialog = AlertDialog.Builder(context, Prefs.dialogTheme)
                .setView(dialogLayout)
                .setPositiveButton("Set Reminder") { dialog, _ ->
                    Stat.reminderButton("Set reminder")
                    // Saves whatever the last change left, which may be the untouched default of
                    // tomorrow at the current time.
                    NotificationHandler.addNotification(context, traktEntity, notificationDate, notificationInfoText)
                    listener.notificationAdded()
                }
                .setNegativeButton("Back") { dialog, _ ->
                    Stat.reminderButton("Back")
                }
                .create()

        // Only shows get episode shortcuts; other entities rely on the release and DVD dates.
        if (traktEntity is TraktShow) {
            val presenter = CalendarPresenter(object : CalendarPresenter.CalendarEpisodeView {
                override fun onLoadedSeasons(seasons: List<Season>) {
                    // An empty seasons list or an empty episodes list shows no shortcut.
                    val lastEpisode = seasons.lastOrNull()?.episodes?.lastOrNull()
                    // Takes the last episode of the last season in the list, and needs a known air
                    // date.
                    if (lastEpisode?.first_aired != null) {
                        Timber.d("lastEpisode " + lastEpisode.title)
                        buttonLast.visibility = View.VISIBLE
                        buttonLast.text = Spanny("Last Episode ", TextStyleSpan(R.style.Text_InfoHeader))
                                .append(lastEpisode.first_aired.toString("dd MMMM yyyy")).append("\n")
                                .append(lastEpisode.season.toString() + "x" + lastEpisode.number, TextStyleSpan(R.style.Text_InfoHeader))
                                .append(" " + (lastEpisode.title ?: "TBA"))
                        buttonLast.setOnClickListener {
                            Stat.reminderButton("Last episode")
                            // first_aired keeps its own time of day, unlike the release and DVD
                            // shortcuts, which start at midnight.
                            calendarView.setDate(lastEpisode.first_aired.millis, true, true)
                            // The label goes with the date: both are adopted only for an episode
                            // still ahead.
                            if (DateTime(calendarView.date).isAfterNow) {
                                notificationInfoText = lastEpisode.season.toString() + "x" + lastEpisode.number + " episode"
                                notificationDate = DateTime(calendarView.date)
                                dateTitle.text = getRelativeTimeSpanString(notificationDate.toDate().time)
                            }
                        }
                    }
                }

                override fun onLoadedProgress(progressShow: BaseShow) {
                    // As for the last episode, an episode without an air date shows no shortcut.
                    if (progressShow.next_episode?.first_aired != null) {
                        // Reuses the DVD button. Its text and click listener are replaced, so this
                        // shortcut supersedes a DVD shortcut set up earlier.
                        buttonDVD.visibility = View.VISIBLE
                        // Season 0 is labelled as a special. The code reads like "2x5" come from
                        // season and number, as in season 2, episode 5.
                        val s = if (progressShow.next_episode.season == 0) "Next Special " else "Next Episode "
                        buttonDVD.text = Spanny(s, TextStyleSpan(R.style.Text_InfoHeader))
                                .append(progressShow.next_episode.first_aired.toString("dd MMMM yyyy")).append("\n")
                                .append(progressShow.next_episode.season.toString() + "x" + progressShow.next_episode.number, TextStyleSpan(R.style.Text_InfoHeader))
                                .append(" " + (progressShow.next_episode.title ?: "TBA"))
                        buttonDVD.setOnClickListener {
                            Stat.reminderButton("Next episode")
                            calendarView.setDate(progressShow.next_episode.first_aired.millis, true, true)
                            if (DateTime(calendarView.date).isAfterNow) {
                                notificationInfoText = progressShow.next_episode.season.toString() + "x" + progressShow.next_episode.number + " episode"
                                notificationDate = DateTime(calendarView.date)
                                dateTitle.text = getRelativeTimeSpanString(notificationDate.toDate().time)
                            }
                        }
                    }
                }
            })
            // Seasons are always requested, and progress only when PrefsTrakt reports a login.
            // Either callback may arrive while the dialog is already open and updates its views in
            // place.
            presenter.loadSeasons(traktEntity.ids.trakt.toString())
            if(PrefsTrakt.isLoggedIn()){
                presenter.loadProgress(traktEntity.ids.trakt.toString())
            }
            // Ties the presenter's lifetime to the dialog by detaching it on dismiss, whether the
            // dialog was closed by a button or otherwise.
            dialog.setOnDismissListener {
                presenter.detach()
            }
        }

        dialog.show()
    }

    /**
     * Called once after the positive button has stored the reminder; Back does not call it.
     */
    interface NotificationListener {
        fun notificationAdded()
    }

}
