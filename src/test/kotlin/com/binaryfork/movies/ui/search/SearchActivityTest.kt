/*
 * Checks the search screen as reached from the main toolbar and from a trailer's search button.
 * results keeps the adapter's current data list and runs the given action. It waits until the
 * adapter holds a different list object, then reads the shown titles, so every call waits for its
 * own response. search types a query and sends IME_ACTION_SEARCH as the keyboard's search key
 * would. The first test also checks the query colour, the empty view and that a blank query sends
 * nothing.
 */
package com.binaryfork.movies.ui.search

import android.graphics.Color
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.ui.videos.VHTrailer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class SearchActivityTest : AppTest() {

    /** Runs the action; the titles shown once its results arrived. */
    private fun SearchActivity.results(action: () -> Unit): List<String> {
        val before = adapter.data
        action()
        // Identity rather than equality: an empty response replacing an empty list still counts as
        // arrived, where == would wait forever.
        idleUntil { adapter.data !== before }
        return texts(findViewById(R.id.recycler))
    }

    private fun SearchActivity.search(text: String) {
        findViewById<EditText>(R.id.query).setText(text)
        findViewById<EditText>(R.id.query).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun searchFromTheToolbarFindsMoviesAndShows() {
        val main = start<MainActivity>()
        // performIdentifierAction runs the search menu item as a tap on it would.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        val search = startNext(main) as SearchActivity
        val empty = search.findViewById<View>(R.id.empty)

        assertEquals(listOf("Iron Meadow", "Iron Meadow II: Rustfall"), search.results { search.search("iron meadow") })
        snap(search.window.decorView, "search")
        // The query reads white on the dark toolbar.
        assertEquals(Color.WHITE, search.findViewById<EditText>(R.id.query).currentTextColor)
        assertEquals(View.GONE, empty.visibility)
        // The same words among shows: none.
        val tabs = search.findViewById<TabLayout>(R.id.tabs)
        // Selecting the second tab repeats the query among shows and must replace the data with an
        // empty list.
        assertEquals(emptyList<String>(), search.results { tabs.getTabAt(1)!!.select() })
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(listOf("Copper Valley"), search.results { search.search("Copper Valley") })
        // A blank query is not sent.
        search.search("  ")
        shadowOf(Looper.getMainLooper()).idle()
        // The earlier result is still shown, so the blank query changed nothing.
        assertEquals(listOf("Copper Valley"), texts(search.findViewById(R.id.recycler)))
    }

    @Test
    fun trailersSearchButtonSearchesItsTitle() {
        val main = start<MainActivity>()
        val recycler = main.findViewById<RecyclerView>(R.id.recycler)
        idleUntil { main.adapter.data.size > 0 }
        // The newest upload: "Nine Small Moons (2030) Teaser Trailer".
        recycler.scrollToPosition(1)
        idleUntil { recycler.findViewHolderForAdapterPosition(1) != null }
        // A title without a trailer marker keeps every letter; an empty one gives an empty search.
        val trailer = recycler.findViewHolderForAdapterPosition(1) as VHTrailer
        // cleanMovieTitle returns titles without a trailer marker unchanged, and an empty title
        // stays empty.
        assertEquals(listOf("Harbor Lights", ""), listOf("Harbor Lights", "").map { trailer.cleanMovieTitle(it) })
        trailer.itemView.findViewById<View>(R.id.search).performClick()
        val search = startNext(main) as SearchActivity
        idleUntil { search.adapter.data.size > 0 }
        // The query field gets the trailer title without its "Teaser Trailer" suffix, keeping the
        // year.
        assertEquals("Nine Small Moons (2030)", search.findViewById<EditText>(R.id.query).text.toString())
        assertEquals(listOf("Nine Small Moons"), texts(search.findViewById(R.id.recycler)))
    }
}
