/*
 * Tests the library screen, a pager of four LibraryFragment tabs (watchlist, rated, seen,
 * collection) for the signed-in user or another user. Each tab is found by its list argument
 * rather than its pager position. Rows are read through view holders, so while any row isn't laid
 * out yet, rows returns empty and the idleUntil calls keep polling. Sorting goes through the
 * toolbar menu and applies to the tab the pager shows.
 */
package com.binaryfork.movies.ui.library

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.adapter.VHAnyMovie
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class LibraryActivityTest : AppTest() {

    /**
     * Built lazily, once per test, only as the context the library intents start from.
     */
    private val caller by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun AppCompatActivity.tab(list: String) = supportFragmentManager.fragments.filterIsInstance<LibraryFragment>()
            .first { it.arguments.getString(Args.TRAKT_LIST) == list }.view!!

    /** The rows' titles, or with the rating shown beside, as laid out on screen. */
    private fun rows(tab: View, withRating: Boolean = false): List<String> {
        val recycler = tab.findViewById<RecyclerView>(R.id.recycler)
        // With no adapter yet, nothing has loaded.
        val count = recycler.adapter?.itemCount ?: return emptyList()
        // A missing view holder returns from the whole function with an empty list, so a partly
        // laid-out tab reads as empty.
        return (0 until count).map { recycler.findViewHolderForAdapterPosition(it) as VHAnyMovie? ?: return emptyList() }
                .map { it.title.text.toString() + if (withRating) " " + it.rating.text else "" }
    }

    private fun sort(library: AppCompatActivity, id: Int) =
            library.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)

    /** My movie library from the drawer's Seen item; its four tabs, sorted by title and year. */
    @Test
    fun myLibraryTabsAndSorting() {
        PrefsTrakt.putTraktToken("t0ken")
        Intents.startMyLibraryActivity(caller, Type.MOVIE, ListType.USER_SEEN)
        val library = startNext(caller) as AppCompatActivity
        assertEquals("My Library", library.title)
        val pager = library.findViewById<ViewPager>(R.id.pager)
        // Opening on USER_SEEN selects pager item 2, the seen tab; USER_COLLECTION, further down,
        // selects item 3.
        assertEquals(2, pager.currentItem)
        val (watchlist, rated, seen, collected) = listOf(Args.TRAKT_WATCHLIST, Args.TRAKT_RATED, Args.TRAKT_WATCHED, Args.TRAKT_COLLECTION).map { library.tab(it) }
        // Waits until all four tabs have loaded, since each loads on its own.
        idleUntil { listOf(watchlist, rated, seen, collected).all { rows(it).isNotEmpty() } }
        assertEquals(listOf("Iron Meadow", "The Lighthouse Accord"), rows(watchlist))
        // In the rated tab, each row's rating text is the user's own score.
        assertEquals(listOf("Harbor Lights 6", "The Glass Orchard 8"), rows(rated, true))
        assertEquals(listOf("The Glass Orchard", "Harbor Lights"), rows(seen))
        assertEquals(listOf("The Glass Orchard", "Iron Meadow II: Rustfall"), rows(collected))

        // The same key again sorts descending.
        sort(library, R.id.action_sort_title)
        idleUntil { rows(seen) == listOf("Harbor Lights", "The Glass Orchard") }
        sort(library, R.id.action_sort_title)
        idleUntil { rows(seen) == listOf("The Glass Orchard", "Harbor Lights") }

        // Switching to the rated tab makes it the target of the next sort.
        pager.currentItem = 1
        sort(library, R.id.action_sort_year)
        idleUntil { rows(rated) == listOf("The Glass Orchard", "Harbor Lights") }
    }

    /** Another user's library from their profile; the rated tab sets my rating beside theirs. */
    @Test
    fun anotherUsersRatingsBesideMine() {
        PrefsTrakt.putTraktToken("t0ken")
        Intents.startLibraryActivity(caller, Type.MOVIE, "sample-curator")
        val library = startNext(caller) as AppCompatActivity
        assertEquals("sample-curator's Library", library.title)
        val rated = library.tab(Args.TRAKT_RATED)
        idleUntil { rows(rated).isNotEmpty() }
        assertEquals(listOf("Paper Comets sample-curato: 8\nme: —", "Iron Meadow sample-curato: 7\nme: —",
                "The Glass Orchard sample-curato: 9\nme: 8"), rows(rated, true))
    }

    /** Signed out, my library is refused; a list with nothing in it shows the empty text. */
    @Test
    fun errorsAndEmptyTabs() {
        // No token is stored, so the server answers 401.
        Intents.startMyLibraryActivity(caller, Type.SHOW, ListType.USER_COLLECTION)
        val signedOut = startNext(caller) as AppCompatActivity
        val empty = signedOut.tab(Args.TRAKT_WATCHLIST).findViewById<TextView>(R.id.empty)
        idleUntil { empty.visibility == View.VISIBLE }
        // The error is shown in the tab's empty view.
        assertEquals("Connection error HTTP 401 Unauthorized", empty.text.toString())

        PrefsTrakt.putTraktToken("t0ken")
        Intents.startMyLibraryActivity(caller, Type.SHOW, ListType.USER_COLLECTION)
        val library = startNext(caller) as AppCompatActivity
        assertEquals(3, library.findViewById<ViewPager>(R.id.pager).currentItem)
        val collected = library.tab(Args.TRAKT_COLLECTION)
        idleUntil { collected.findViewById<View>(R.id.progress).visibility == View.GONE }
        // An empty collection shows the empty view once the progress view hides.
        assertEquals(View.VISIBLE, collected.findViewById<View>(R.id.empty).visibility)
    }
}
