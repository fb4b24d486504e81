/*
 * Checks the recommendation card stack: the order of cards, what each drag direction does, the tap
 * that opens a movie, and the error bar with Reload when no Trakt token is stored. open starts the
 * screen from a bare Activity built by Robolectric. topCard takes the stack's last child, which is
 * drawn over the rest. drag replays a touch gesture on the top card, reads the action label while
 * the finger is still down, then lifts. It then advances the looper 500 ms, so the card's delayed
 * work runs and the next card is on top.
 */
package com.binaryfork.movies.ui.recommend

import android.app.Activity
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.ui.movie.info.TraktSyncLayout
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class RecommendActivityTest : AppTest() {

    private fun open(): Activity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Intents.startRecommendActivity(caller)
        return startNext(caller)
    }

    /**
     * ViewGroup.getChildAt returns null for an index out of range, so on an empty stack this gives
     * null rather than throwing.
     */
    private fun topCard(activity: Activity) = activity.findViewById<MyCardStack>(R.id.cardStack).let { it.getChildAt(it.childCount - 1) }

    /**
     * Null while the stack is empty, which is what the tests poll on until the first card appears.
     */
    private fun topTitle(activity: Activity) = topCard(activity)?.findViewById<TextView>(R.id.title)?.text?.toString()

    private fun action(activity: Activity) = activity.findViewById<TextView>(R.id.textAction).text.toString()

    /** A finger on the top card moved by (dx, dy) in two steps, then lifted; returns the label shown before lifting. */
    private fun drag(activity: Activity, dx: Float, dy: Float): String {
        val card = topCard(activity)
        // Events run from (100, 100) to half and then all of the offset. For dx -40 the x values
        // are 100, 80 and 60.
        for ((action, f) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_MOVE to 1f)) {
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100 + f * dx, 100 + f * dy, 0))
        }
        // The label is read before ACTION_UP because lifting clears it, as the empty string
        // checked after the first drag shows.
        val label = action(activity)
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0))
        // idleFor moves the paused looper's clock forward 500 ms, so posts delayed by up to that
        // long run before the next read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return label
    }

    /** The stack of recommended movies; Skip, Hide and Rate by dragging; a tap opens the movie. */
    @Test
    fun swipeAndTapTheCards() {
        PrefsTrakt.putTraktToken("t0ken")
        val recommend = open()
        idleUntil { topTitle(recommend) != null }
        assertEquals("Paper Comets (2017)", topTitle(recommend))

        // A short drag to the left skips, too.
        assertEquals("Skip", drag(recommend, -40f, 0f))
        assertEquals("", action(recommend))
        assertEquals("The Quiet Cartographer (2019)", topTitle(recommend))
        // A 200 px drag upward is labelled Hide, and the card is dismissed on the server.
        assertEquals("Hide", drag(recommend, 0f, -200f))
        // The hide is confirmed in the fake server's state: the user's dismissed list holds
        // exactly movie 106.
        idleUntil { server.state().getAsJsonObject("users").getAsJsonObject("reel_wanderer")["dismissed"].toString() == "[{\"movie\":106}]" }
        assertEquals("Salt and Static (2020)", topTitle(recommend))

        assertEquals("Rate", drag(recommend, 200f, 0f))
        // The rating dialog's layout is reached through the parent of its progress view and must
        // be set to the dragged card's movie.
        val sync = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.progress)!!.parent as TraktSyncLayout
        assertEquals("Salt and Static", sync.traktEntity.title)
        ShadowDialog.getLatestDialog().dismiss()

        assertEquals("Lantern Street (2021)", topTitle(recommend))
        // A drag of 1 px is taken as a tap, which opens the top card's movie with its Trakt and
        // IMDb ids.
        drag(recommend, 1f, 0f)
        val movie = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(listOf("108", "tt7000108"), listOf(movie.getStringExtra(Args.TRAKT_ID), movie.getStringExtra(Args.IMDB_ID)))
    }

    /** Signed out, the request is refused and the error bar offers Reload, which loads once signed in. */
    @Test
    fun errorBarAndReload() {
        val recommend = open()
        val decor = recommend.window.decorView
        // Without a token the request is refused, and the bar's text carries the HTTP status.
        idleUntil { texts(decor).contains("Error: HTTP 401 Unauthorized") }
        assertEquals(null, topTitle(recommend))

        // The token is stored before Reload is pressed, so the repeated request is signed in.
        PrefsTrakt.putTraktToken("t0ken")
        decor.findViewById<View>(R.id.snackbar_action).performClick()
        idleUntil { topTitle(recommend) == "Paper Comets (2017)" }
        // The extra second lets the error bar finish leaving before its text is checked as gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertFalse(texts(decor).contains("Error: HTTP 401 Unauthorized"))
    }
}
