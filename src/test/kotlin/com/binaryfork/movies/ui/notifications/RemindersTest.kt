/*
 * Exercises reminders from the movie screen's bell through to stored data, alarms and posted
 * notifications. The bell opens the reminder dialog only after Prefs.setYoutubeListBill. The
 * dialog's positive button stores a NotifyData entry and schedules an RTC_WAKEUP alarm, which the
 * tests fire through the shadow AlarmManager to get the notification. Expected dates come from
 * inDays offsets from the start of today, and calendar days are chosen with real touch events on
 * the CalendarView. The last test lists the stored reminders in NotificationActivity, then opens,
 * exports and removes them.
 */
package com.binaryfork.movies.ui.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.CalendarContract
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.MotionEvent
import android.view.View
import android.widget.CalendarView
import android.widget.TextView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.Args
import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.billing.BillingActivity
import com.binaryfork.movies.model.local.NotifyData
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.movie.MovieActivity
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.Prefs
import org.joda.time.DateTime
import org.joda.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class RemindersTest : AppTest() {

    /**
     * The app's themed context, used both to build intents and to reach system services.
     */
    private val app get() = BaseApp.themedContext
    /**
     * Shadows of the alarm and notification services, fetched afresh on each use.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Runs the tasks queued on the main looper that are due now, without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The title's screen as a reminder opens it, once its info tab has all its sources. */
    private fun open(title: String, trakt: String, type: Type = Type.MOVIE): MovieActivity {
        // Built by the app's intent helper with the Trakt id only, no IMDb or TMDb id.
        val screen = start<MovieActivity>(Intents.intentMovieActivity(app, title, type, null, null, trakt))
        idleUntil { screen.findViewById<View>(R.id.mainProgressBar).visibility == View.GONE }
        return screen
    }

    private fun bell(screen: MovieActivity): AlertDialog {
        screen.findViewById<View>(R.id.buttonNotification).performClick()
        idle()
        // The reminder dialog is taken as the last dialog shown.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun AlertDialog.setReminder() {
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** A finger's tap on the day in the calendar's shown month, once it has scrolled there. */
    private fun tapDay(calendar: CalendarView, day: DateTime) {
        // A second of looper time lets the calendar finish scrolling to its month; otherwise
        // getBoundsForDate can report the day as not shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val bounds = Rect()
        assertTrue(calendar.getBoundsForDate(day.millis, bounds))
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The event time is offset by 50 ms times the action code, 0 for down and 1 for up, so
            // the pair reads as a 50 ms tap at the centre of the day.
            calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * action, action, bounds.exactCenterX(), bounds.exactCenterY(), 0))
        }
        idle()
    }

    /** A day that the replacement server's data gives as so many days from today. */
    private fun inDays(days: Int) = DateTime().withTimeAtStartOfDay().plusDays(days)

    /**
     * Formats a day the way the dialog and the list write it: a two-digit day, the full month name
     * and a four-digit year.
     */
    private fun day(date: DateTime) = date.toString("dd MMMM yyyy")

    /**
     * Each stored reminder as title, Trakt id, show flag, instant and info, so whole entries
     * compare in one assertion.
     */
    private fun stored() = NotifyData.getData()!!.map { listOf(it.title, it.traktId, it.isShow, Instant(it.dateMillis), it.info) }

    @Test
    fun bellSetsAReminderWhoseAlarmPostsTheNotification() {
        val screen = open("Nine Small Moons", "109")
        val bell = screen.findViewById<TextView>(R.id.buttonNotification)
        // Without pro the bell opens the unlock screen.
        bell.performClick()
        assertEquals(BillingActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // From here on the bell opens the reminder dialog instead of the unlock screen.
        Prefs.setYoutubeListBill()
        val dialog = bell(screen)
        // The release (in 340 days) and the DVD estimate (release + 125 days) are both ahead.
        val release = inDays(340)
        // The first two texts of the dialog are the release and DVD shortcut buttons.
        assertEquals(listOf("RELEASE  " + day(release), "DVD " + day(release.plusDays(125))), texts(dialog.window.decorView).take(2))
        dialog.findViewById<View>(R.id.buttonRelease)!!.performClick()
        // Choosing the release sets the day title to the relative span that DateUtils gives for
        // that day.
        assertEquals(DateUtils.getRelativeTimeSpanString(release.millis).toString(), dialog.text(R.id.dateTitle))
        // Then another day of that month, and a time.
        val other = release.withDayOfMonth(if (release.dayOfMonth == 15) 16 else 15)
        tapDay(dialog.findViewById(R.id.calendar)!!, other)
        dialog.findViewById<View>(R.id.timeTitle)!!.performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog() as TimePickerDialog
        // The picker opens at hour 13 before the new time is set.
        assertEquals(13, shadowOf(picker).hourOfDay)
        picker.updateTime(20, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("at 20:30", dialog.text(R.id.timeTitle))
        // The expected moment is the tapped day at 20:30 local time.
        val time = other.withTime(20, 30, 0, 0)

        dialog.findViewById<View>(R.id.buttonCalendar)!!.performClick()
        val event = shadowOf(screen).nextStartedActivity
        // The calendar button inserts an event titled with the movie's name, beginning at the
        // chosen moment.
        assertEquals(listOf(Intent.ACTION_INSERT, "Nine Small Moons", time.millis),
                listOf(event.action, event.getStringExtra(CalendarContract.Events.TITLE), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)))

        dialog.setReminder()
        // The info stays Premiere from the release shortcut, even though the day and time were
        // changed afterwards.
        assertEquals(listOf(listOf("Nine Small Moons", 109, false, time.toInstant(), "Premiere")), stored())
        assertEquals("Remind: " + DateUtils.getRelativeTimeSpanString(time.millis), bell.text.toString())
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The alarm wakes the device at exactly the stored moment, and nothing is posted before it
        // fires.
        assertEquals(listOf(AlarmManager.RTC_WAKEUP, time.millis), listOf(alarm.type, alarm.triggerAtTime))
        assertEquals(0, notifications.size())

        // Firing sends the alarm's intent, and idle lets the notification be posted under the
        // Trakt id 109.
        alarms.fireAlarm(alarm)
        idle()
        val posted = notifications.getNotification(109)
        assertEquals("Nine Small Moons (2030)", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // Its tap opens the movie.
        assertEquals("109", shadowOf(posted.contentIntent).savedIntent.getStringExtra(Args.TRAKT_ID))
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun dialogTakesOnlyFutureDaysAndKeepsOneReminderPerTitle() {
        Prefs.setYoutubeListBill()
        // Released in 2014, on DVD in 2015: no shortcuts.
        val screen = open("The Glass Orchard", "101")
        var dialog = bell(screen)
        (dialog.findViewById<View>(R.id.calendar)!!.parent.parent as View).scrollBy(0, 1000)
        // The NATIVE graphics mode set on this test lets the dialog draw for snap.
        snap(dialog.window.decorView, "reminder")
        // Before any choice, the day and time rows say what they are for.
        assertEquals(listOf("Pick a day in the calendar", "Pick a time"),
                listOf(R.id.dateTitle, R.id.timeTitle).map { dialog.findViewById<TextView>(it)!!.hint?.toString() })
        assertEquals(listOf(View.GONE, View.GONE, View.GONE),
                listOf(R.id.buttonRelease, R.id.buttonDVD, R.id.buttonLast).map { dialog.findViewById<View>(it)!!.visibility })
        // A past day is refused.
        val calendar = dialog.findViewById<CalendarView>(R.id.calendar)!!
        // The calendar is moved to a past month first, so that its day can be tapped.
        calendar.date = DateTime(2014, 9, 12, 0, 0).millis
        tapDay(calendar, DateTime(2014, 9, 12, 0, 0))
        assertTrue(texts(dialog.window.decorView).contains("You can choose olny future days"))
        // A refused day leaves the day title empty.
        assertEquals("", dialog.text(R.id.dateTitle))
        // Untouched, the reminder is for this time tomorrow.
        dialog.setReminder()
        val tomorrow = DateTime(NotifyData.getData()!![0].dateMillis)
        // Within a minute of now plus one day, allowing for the time between the dialog's default
        // and this check.
        assertTrue(Math.abs(tomorrow.millis - DateTime().plusDays(1).millis) < 60000)

        // Opened again, the dialog and the time picker start from the stored reminder.
        dialog = bell(screen)
        assertEquals(listOf(DateUtils.getRelativeTimeSpanString(tomorrow.millis).toString(), "at " + tomorrow.toString("HH:mm")),
                listOf(dialog.text(R.id.dateTitle), dialog.text(R.id.timeTitle)))
        dialog.findViewById<View>(R.id.timeTitle)!!.performClick()
        // The picker starts from the stored reminder's hour.
        assertEquals(tomorrow.hourOfDay, shadowOf(ShadowAlertDialog.getLatestAlertDialog() as TimePickerDialog).hourOfDay)
        // A second reminder replaces the first one and its alarm; untouched, it keeps its day and time.
        dialog.setReminder()
        assertEquals(1, stored().size)
        // A single scheduled alarm after two saves shows that the first alarm did not stay.
        assertEquals(1, alarms.scheduledAlarms.size)
        assertEquals(tomorrow.millis, NotifyData.getData()!![0].dateMillis)
        // A time picked before the day stays with that day.
        dialog = bell(screen)
        dialog.findViewById<View>(R.id.timeTitle)!!.performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog() as TimePickerDialog
        picker.updateTime(20, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A day after the stored one, so it is still in the future.
        val day = tomorrow.plusDays(1)
        dialog.findViewById<CalendarView>(R.id.calendar)!!.date = day.millis
        tapDay(dialog.findViewById(R.id.calendar)!!, day)
        dialog.setReminder()
        // Compared to the minute: the day comes from the tap and the 20:30 from the picker set
        // before it.
        assertEquals(day.toString("dd MMMM yyyy") + " 20:30", DateTime(NotifyData.getData()!![0].dateMillis).toString("dd MMMM yyyy HH:mm"))
        // The bell of a new screen shows it.
        assertEquals("Remind: " + DateUtils.getRelativeTimeSpanString(DateTime(NotifyData.getData()!![0].dateMillis).millis),
                open("The Glass Orchard", "101").findViewById<TextView>(R.id.buttonNotification).text.toString())
    }

    @Test
    fun showDialogOffersItsLastAndNextEpisodes() {
        Prefs.setYoutubeListBill()
        PrefsTrakt.putTraktToken("token")
        val dialog = bell(open("Copper Valley", "202", Type.SHOW))
        // The episode buttons fill once the episode data arrives, so the visible last-episode
        // button and the Next label are awaited together.
        idleUntil { dialog.findViewById<View>(R.id.buttonLast)!!.isShown && dialog.text(R.id.buttonDVD).startsWith("Next") }
        // The last episode of the last season, and the first one not seen yet (me saw 1x1 and 1x2).
        // Season 3 starts in 268 days, an episode a week.
        val last = inDays(268 + 21)
        assertEquals("Last Episode " + day(last) + "\n3x4 Daylight", dialog.text(R.id.buttonLast))
        assertEquals("Next Episode 25 September 2017\n1x3 Cave-In", dialog.text(R.id.buttonDVD))
        dialog.findViewById<View>(R.id.buttonLast)!!.performClick()
        dialog.setReminder()
        // For a show the info names the episode as season x number, followed by the word episode.
        assertEquals(listOf(listOf("Copper Valley", 202, true, last.toInstant(), "3x4 episode")), stored())
    }

    @Test
    fun remindersListOpensExportsAndRemovesItsRows() {
        // Before any reminder exists, the list shows its empty text.
        assertEquals("No reminders yet", start<NotificationActivity>().findViewById<TextView>(R.id.empty).text.toString())

        Prefs.setYoutubeListBill()
        // The first reminder keeps the default day and time of tomorrow.
        bell(open("The Glass Orchard", "101")).setReminder()
        val screen = open("Nine Small Moons", "109")
        val dialog = bell(screen)
        dialog.findViewById<View>(R.id.buttonRelease)!!.performClick()
        dialog.setReminder()
        // The snackbar's action opens the list.
        screen.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        val list = startNext(screen) as NotificationActivity
        idle()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(View.GONE, list.findViewById<View>(R.id.empty).visibility)
        val release = inDays(340)
        // Each row gives its title, its info line when one was stored, and the relative time,
        // followed by its Calendar and Remove buttons.
        assertEquals(listOf("The Glass Orchard\n" + DateUtils.getRelativeTimeSpanString(DateTime(NotifyData.getData()!![0].dateMillis).millis),
                "Calendar", "Remove", "Nine Small Moons\nPremiere\n" + DateUtils.getRelativeTimeSpanString(release.millis),
                "Calendar", "Remove"), texts(recycler))

        // A row opens its title.
        recycler.getChildAt(1).performClick()
        // startNext gives the activity that the row's tap started.
        val movie = startNext(list)
        idleUntil { movie.findViewById<TextView>(R.id.textTitle).isShown }
        assertTrue(movie.findViewById<TextView>(R.id.textTitle).text.endsWith("\nNine Small Moons"))
        // Its calendar button inserts the event.
        recycler.getChildAt(1).findViewById<View>(R.id.calendar).performClick()
        val event = shadowOf(list).nextStartedActivity
        // From the list, the event title adds the info in lower case after the title.
        assertEquals(listOf(Intent.ACTION_INSERT, "Nine Small Moons premiere", release.millis),
                listOf(event.action, event.getStringExtra(CalendarContract.Events.TITLE), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)))

        // A removed reminder leaves the list and never notifies.
        recycler.getChildAt(0).findViewById<View>(R.id.remove).performClick()
        idle()
        // After the removal, only the reminder with Trakt id 109 is left in storage.
        assertEquals(listOf(109), NotifyData.getData()!!.map { it.traktId })
        assertEquals(1, recycler.adapter.itemCount)
        // Every remaining alarm is fired, and only one notification results, none for the removed
        // title.
        alarms.scheduledAlarms.forEach { alarms.fireAlarm(it) }
        idle()
        assertEquals(listOf("Nine Small Moons (2030)"), notifications.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() })
    }
}
