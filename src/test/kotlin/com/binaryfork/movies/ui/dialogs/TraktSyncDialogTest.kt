/*
 * Tests TraktSyncLayout's sync buttons in two places: the movie screen's info tab, and the dialog
 * opened from a library row's more button. Each test stores a token first, so the layout acts as
 * signed in. Each tap is followed by idleUntil on a button label, because a label changes only
 * once the answer for that change has come back. The test server's JSON state for the signed-in
 * user is then read to confirm the change reached it. Latest-dialog lookups rely on each new
 * dialog replacing the last, so dialogs are dismissed before the next one opens.
 */
package com.binaryfork.movies.ui.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.adapter.VHAnyMovie
import com.binaryfork.movies.ui.library.LibraryFragment
import com.binaryfork.movies.ui.movie.MovieActivity
import com.binaryfork.movies.ui.movie.info.TraktSyncLayout
import com.binaryfork.movies.util.Intents
import io.techery.properratingbar.ProperRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class TraktSyncDialogTest : AppTest() {

    /**
     * The signed-in user's entries in one list of the server state (watchlist, history,
     * collection, ratings or lists), each turned into a JsonObject.
     */
    private fun mine(list: String) = server.state().getAsJsonObject("users").getAsJsonObject("reel_wanderer")
            .getAsJsonArray(list).map { it.asJsonObject }

    /**
     * True when some entry holds the given kind with that id; for example, has("ratings", "show",
     * 202) turns true once show 202 is rated.
     */
    private fun has(list: String, kind: String, id: Int) = mine(list).any { it.has(kind) && it[kind].asInt == id }

    private fun TraktSyncLayout.button(id: Int) = findViewById<Button>(id)

    private fun TraktSyncLayout.label(id: Int) = button(id).text.toString()

    /**
     * Casts to a support AlertDialog; the sync dialog, the list picker and the rate dialog are all
     * read this way.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** The rate dialog's text, then after each tap on a tick. */
    private fun rateTaps(vararg ticks: Int): List<String> {
        // Ticks count from one, so tick 7 taps child index 6 of the rating bar; the first list
        // element is the text before any tap, then one text per tap.
        val dialog = latestDialog()
        val text = { dialog.findViewById<TextView>(R.id.ratingText)!!.text.toString() }
        return listOf(text()) + ticks.map { dialog.findViewById<ProperRatingBar>(R.id.rating_bar)!!.getChildAt(it - 1).performClick(); text() }
    }

    /** In the info tab: the buttons show the account's state of the movie and change it. */
    @Test
    fun infoTabButtonsShowAndChangeTheAccount() {
        PrefsTrakt.putTraktToken("t0ken")
        val movie = start<MovieActivity>(Intents.intentMovieActivity(RuntimeEnvironment.getApplication(),
                "The Glass Orchard", Type.MOVIE, "tt7000101", "900101", "101"))
        val sync = movie.findViewById<TraktSyncLayout>(R.id.traktButtons)
        // The buttons stay hidden until the account's state for the movie has loaded, and the rate
        // label shows the server's stored rating of 8.
        idleUntil { sync.button(R.id.buttonList).visibility == View.VISIBLE && sync.button(R.id.buttonHistory).visibility == View.VISIBLE &&
                sync.button(R.id.buttonCollection).visibility == View.VISIBLE && sync.label(R.id.buttonRate) == "My Rating: 8" }
        // Each label names the action a tap would take: Unseen means the movie is in the history,
        // Uncollect that it is collected, and Watchlist that it is not on the watchlist.
        assertEquals(listOf("Unseen", "Uncollect", "Watchlist", "Check in"),
                listOf(R.id.buttonHistory, R.id.buttonCollection, R.id.buttonWatchList, R.id.buttonCheckin).map { sync.label(it) })

        sync.button(R.id.buttonWatchList).performClick()
        sync.button(R.id.buttonHistory).performClick()
        sync.button(R.id.buttonCollection).performClick()
        // Each label flips to the opposite action once its change is done, so the three taps
        // toggle all three states.
        idleUntil { sync.label(R.id.buttonHistory) == "Seen" && sync.label(R.id.buttonWatchList) == "Unwatchlist" &&
                sync.label(R.id.buttonCollection) == "Collect" }
        // The server confirms the result: the movie was added to the watchlist and removed from
        // the history and the collection.
        assertEquals(listOf(true, false, false), listOf("watchlist", "history", "collection").map { has(it, "movie", 101) })

        // Check-in, then its cancel.
        sync.button(R.id.buttonCheckin).performClick()
        idleUntil { sync.label(R.id.buttonCheckin) == "Cancel check-in" }
        // The check-in is stored on the server under the movie's Trakt id, 101; cancelling it sets
        // the checkin entry to JSON null.
        assertEquals(101, server.state().getAsJsonObject("checkin")["movie"].asInt)
        sync.button(R.id.buttonCheckin).performClick()
        idleUntil { sync.label(R.id.buttonCheckin) == "Check in" }
        assertTrue(server.state()["checkin"].isJsonNull)
    }

    /** Opens my library's watchlist of the type and taps the more button of the row at position. */
    private fun syncDialogOfRow(type: Type, position: Int): TraktSyncLayout {
        // A bare activity serves only as the context the library intent is started from.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Intents.startMyLibraryActivity(caller, type, ListType.USER_WATCHLIST)
        val library = startNext(caller) as FragmentActivity
        val tab = library.supportFragmentManager.fragments.filterIsInstance<LibraryFragment>()
                .first { it.arguments.getString(Args.TRAKT_LIST) == Args.TRAKT_WATCHLIST }
        val recycler = tab.view!!.findViewById<RecyclerView>(R.id.recycler)
        // The row's view holder exists only once the list has loaded and been laid out.
        idleUntil { recycler.findViewHolderForAdapterPosition(position) != null }
        (recycler.findViewHolderForAdapterPosition(position) as VHAnyMovie).buttonMore.performClick()
        // The sync layout is reached as the parent of its progress view inside the latest dialog.
        val sync = latestDialog().findViewById<View>(R.id.progress)!!.parent as TraktSyncLayout
        idleUntil { sync.button(R.id.buttonList).visibility == View.VISIBLE && sync.button(R.id.buttonHistory).visibility == View.VISIBLE }
        return sync
    }

    /** In the dialog from a library row's more button, for a show: add to a list, rate, clear the rating. */
    @Test
    fun rowMoreButtonOpensTheSyncDialog() {
        PrefsTrakt.putTraktToken("t0ken")
        val sync = syncDialogOfRow(Type.SHOW, 0)
        // Kept so the test can tell when the list picker replaces it as the latest dialog.
        val syncDialog = latestDialog()
        // Show 202 is on the watchlist, partly seen, not collected; shows have no check-in.
        assertEquals(listOf("Unseen", "Collect", "Unwatchlist"),
                listOf(R.id.buttonHistory, R.id.buttonCollection, R.id.buttonWatchList).map { sync.label(it) })
        assertEquals(View.GONE, sync.button(R.id.buttonCheckin).visibility)

        // Add to one of my lists.
        sync.button(R.id.buttonList).performClick()
        idleUntil { ShadowDialog.getLatestDialog() !== syncDialog }
        val lists = latestDialog().listView
        // The picker offers the user's own lists; tapping item 0 adds the show to the first of
        // them, which the server's lists[0] items then show.
        assertEquals(listOf("Rainy Sunday", "To Rewatch"), (0 until lists.adapter.count).map { lists.adapter.getItem(it).toString() })
        lists.performItemClick(null, 0, 0)
        idleUntil { mine("lists")[0].getAsJsonArray("items").any { it.asJsonObject.has("show") && it.asJsonObject["show"].asInt == 202 } }

        // Rate 7 (tapping the shown value clears it), then clear it in the dialog opened again.
        sync.button(R.id.buttonRate).performClick()
        // The text starts as Not rated; the first tap on 7 sets 7, a second tap on the same star
        // clears it, and a third sets 7 again, which is what the positive button saves.
        assertEquals(listOf("Not rated", "7", "Not rated", "7"), rateTaps(7, 7, 7))
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { has("ratings", "show", 202) }
        assertEquals("My Rating: 7", sync.label(R.id.buttonRate))
        sync.button(R.id.buttonRate).performClick()
        // The reopened dialog starts from the saved 7; one tap on 7 clears it, and saving then
        // removes the rating from the server.
        assertEquals(listOf("7", "Not rated"), rateTaps(7))
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !has("ratings", "show", 202) }
    }

    /** Checked in elsewhere, the button names that movie, and a tap cancels that check-in. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun checkInWhileWatchingAnotherMovie() {
        PrefsTrakt.putTraktToken("t0ken")
        // A var, because the dialog of the second movie row is assigned to it later.
        var sync = syncDialogOfRow(Type.MOVIE, 0)
        // Checks in to the first watchlist movie; the wait ends once the server holds a check-in.
        sync.button(R.id.buttonCheckin).performClick()
        idleUntil { !server.state()["checkin"].isJsonNull }
        // Dismissed so that latestDialog refers to the next dialog opened.
        latestDialog().dismiss()
        // A show has no check-in, even while a movie is watched.
        val show = syncDialogOfRow(Type.SHOW, 0)
        // For a show the button is hidden from the start, so a fixed wait, rather than a label
        // change, gives any late answer time to show before the check.
        idleForASecond()
        assertEquals(View.GONE, show.button(R.id.buttonCheckin).visibility)
        latestDialog().dismiss()

        // The second watchlist row is another movie, so its button offers to cancel the check-in
        // to the first one and names that movie.
        sync = syncDialogOfRow(Type.MOVIE, 1)
        idleUntil { sync.label(R.id.buttonCheckin).startsWith("Cancel") }
        assertEquals("Cancel check-in\nWatching \"Iron Meadow\"", sync.label(R.id.buttonCheckin))
        // Native graphics mode, set on this test, lets the snapshot and the button's text layout
        // be drawn.
        snap(sync.rootView, "checkin")
        // Both lines show on the button.
        assertEquals(sync.label(R.id.buttonCheckin), sync.button(R.id.buttonCheckin).layout.text.toString())
        // The tap cancels the other movie's check-in, so the server's checkin turns null and the
        // label returns to Check in.
        sync.button(R.id.buttonCheckin).performClick()
        idleUntil { sync.label(R.id.buttonCheckin) == "Check in" }
        assertTrue(server.state()["checkin"].isJsonNull)
    }
}
