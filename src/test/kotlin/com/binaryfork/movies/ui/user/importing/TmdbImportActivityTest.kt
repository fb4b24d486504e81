/*
 * Exercises the screen that signs in to TheMovieDB and shows six counts from the user's account,
 * each opening a feed of those titles. The login button doubles as logout, and its label, the
 * title line and the form fields switch between the two states. The sign-in is stored, so a
 * reopened screen skips the form. The first test follows sign-in, the six feeds, a reopen and
 * logout; the second shows a rejected password leaving the form in place with nothing stored.
 */
package com.binaryfork.movies.ui.user.importing

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.binaryfork.movies.Args
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.model.tmdb.PrefsTmdb
import com.binaryfork.movies.model.tmdb.entities.RatedMovieEntity
import com.binaryfork.movies.model.tmdb.entities.RatedShowEntity
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.ui.feed.FeedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class TmdbImportActivityTest : AppTest() {

    /**
     * The six count views in screen order: movie watchlist, rated and favorites, then the same
     * three for shows. The expected lists below follow this order, and index 3 onward are show
     * feeds.
     */
    private val counts = listOf(R.id.tmdbWatchlist, R.id.tmdbRated, R.id.tmdbFavorite, R.id.tmdbWatchlistTv, R.id.tmdbRatedTv, R.id.tmdbFavoriteTv)

    /** As the user profile's TMDb button opens it. */
    private fun open(): TmdbImportActivity = start(Intent(RuntimeEnvironment.getApplication(), TmdbImportActivity::class.java))

    private fun TmdbImportActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * One button both logs in and logs out; a click here signs in only while the form is showing.
     */
    private fun TmdbImportActivity.logIn(login: String, password: String) {
        findViewById<EditText>(R.id.textLogin).setText(login)
        findViewById<EditText>(R.id.textPassword).setText(password)
        findViewById<Button>(R.id.buttonLogin).performClick()
    }

    private fun TmdbImportActivity.shownCounts(): List<String> {
        // The screen hides its progress bar with INVISIBLE, not GONE, so the wait checks for that
        // value.
        idleUntil { counts.all { text(it).isNotEmpty() } && findViewById<View>(R.id.progressBar).visibility == View.INVISIBLE }
        return counts.map { text(it) }
    }

    private fun TmdbImportActivity.assertLoggedIn() {
        assertEquals(listOf("screenfan", "Log Out"), listOf(text(R.id.titleLogin), text(R.id.buttonLogin)))
        assertEquals(View.GONE, findViewById<View>(R.id.textLogin).visibility)
        assertEquals(View.GONE, findViewById<View>(R.id.textPassword).visibility)
    }

    @Test
    fun logsInShowsTheSixCountsEachOpeningItsFeedAndLogsOut() {
        val screen = open()
        screen.logIn("screenfan", "popcorn-42")
        val shown = listOf("Watchlist movies: 2", "Rated movies: 2", "Favorite movies: 2",
                "Watchlist shows: 1", "Rated shows: 1", "Favorite shows: 1")
        assertEquals(shown, screen.shownCounts())
        screen.assertLoggedIn()
        // The sign-in opened exactly one TMDb session on the server.
        assertEquals(1, server.state().getAsJsonArray("tmdbSessions").size())

        val feeds = listOf(listOf("Iron Meadow", "Nine Small Moons"), listOf("The Glass Orchard", "The Quiet Cartographer"),
                listOf("The Glass Orchard", "Paper Comets"), listOf("Copper Valley"), listOf("The Understudy"), listOf("Northbound Line"))
        for ((i, id) in counts.withIndex()) {
            screen.findViewById<TextView>(id).performClick()
            val feed = startNext(screen) as FeedActivity
            // FEED_ISSHOWS reads as false when absent, so the three movie feeds pass whether they
            // set it to false or leave it out.
            assertEquals(i >= 3, feed.intent.getBooleanExtra(Args.FEED_ISSHOWS, false))
            idleUntil { feed.adapter.data.isNotEmpty() }
            // Feed items come as three entity types, and each title is read by its type; any other
            // type fails the cast in the else branch.
            assertEquals(feeds[i], feed.adapter.data.map {
                when (it) { is TmdbEntity -> it.title; is RatedMovieEntity -> it.title; else -> (it as RatedShowEntity).name }
            })
        }

        // Opened again, the stored login and session load the counts without a new sign-in.
        val again = open()
        // Reopening shows the logged-in state at once from the stored login, then loads the same
        // counts.
        again.assertLoggedIn()
        assertEquals(shown, again.shownCounts())

        // In the logged-in state this button logs out: it finishes this screen, clears the TMDb
        // login and starts a fresh screen with the empty form.
        again.findViewById<Button>(R.id.buttonLogin).performClick()
        assertTrue(again.isFinishing)
        assertFalse(PrefsTmdb.isLoggedIn())
        val loggedOut = startNext(again) as TmdbImportActivity
        assertEquals(listOf("Log in to TheMovieDB", "", "", "Login"), listOf(R.id.titleLogin, R.id.textLogin, R.id.textPassword, R.id.buttonLogin).map { loggedOut.text(it) })
        assertEquals(View.VISIBLE, loggedOut.findViewById<View>(R.id.textPassword).visibility)
        assertEquals(View.INVISIBLE, loggedOut.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndKeepsTheForm() {
        val screen = open()
        screen.logIn("screenfan", "popcorn-24")
        // The rejection is shown as a toast, so the wait is for any toast to appear.
        idleUntil { ShadowToast.getLatestToast() != null }
        // The toast text is also the failure message, so a mismatch shows what was actually said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Validate error: HTTP 401"))
        // Only the password is cleared; nothing is stored and no session was opened.
        assertEquals(listOf("screenfan", "", "Login"), listOf(R.id.textLogin, R.id.textPassword, R.id.buttonLogin).map { screen.text(it) })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.textLogin).visibility)
        assertFalse(PrefsTmdb.isLoggedIn())
        assertEquals(0, server.state().getAsJsonArray("tmdbSessions").size())
        // No count is loaded while signed out.
        assertTrue(counts.all { screen.text(it).isEmpty() })
    }
}
