/*
 * Checks the people tab of a title screen, for a movie and for a show. castOf opens a title by its
 * IMDb, TMDb and Trakt ids and takes the PeopleFragment tab's recycler. It waits for at least one
 * laid-out child before handing the recycler back, so every later check reads rows that are
 * already bound. The test takes a picture and checks the page's geometry and row texts. It then
 * checks the grid's spans and the intent a person tap starts, and repeats the text check for a
 * show.
 */
package com.binaryfork.movies.ui.people

import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.movie.MovieScreenTest
import com.binaryfork.movies.ui.person.PersonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

class PeopleFragmentTest : MovieScreenTest() {

    /**
     * The rows arrive after an asynchronous load, so without this wait childCount could still be
     * zero and the assertions would read an empty list.
     */
    private fun castOf(type: Type, imdb: String, tmdb: String, trakt: String): RecyclerView {
        val recycler = open(type, imdb, tmdb, trakt).tab<PeopleFragment>().findViewById<RecyclerView>(R.id.recycler)
        idleUntil { recycler.childCount > 0 }
        return recycler
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun castTabListsActorsAndCrewUnderHeadersAndOpensAPerson() {
        val cast = castOf(Type.MOVIE, "tt7000101", "900101", "101")
        // The pager is put on its first page without animation so the picture shows the cast page
        // settled rather than mid-scroll.
        cast.rootView.findViewById<ViewPager>(R.id.pager).setCurrentItem(0, false)
        snap(cast.rootView, "cast")
        // The cast starts below the tab strip, and a cell breaks a name only between words.
        val tabs = cast.rootView.findViewById<View>(R.id.tabLayout)
        // getLocationInWindow fills the array with x and then y, so index 1 is the view's top edge
        // in window coordinates.
        fun View.windowY() = IntArray(2).also { getLocationInWindow(it) }[1]
        // The first row's top must be at or below the tab strip's bottom edge, so no row is drawn
        // under the tabs.
        assertTrue(cast.getChildAt(0).windowY() >= tabs.windowY() + tabs.height)
        val name = cast.getChildAt(1).findViewById<TextView>(R.id.title)
        assertTrue((1 until name.lineCount).all { name.text[name.layout.getLineStart(it) - 1].isWhitespace() })
        // Names are cut to 14 letters.
        assertEquals(listOf("ACTORS", "Mara Lindqvist\nHANNA VOSS", "Tomas Reyne\nPETER VOSS", "Felix Drummond\nALDO",
                "CREW", "Elise Marchett\nDIRECTOR", "Owen Fairweath\nSCREENPLAY"), texts(cast))
        // The headers take a whole row of the grid.
        val grid = cast.layoutManager as GridLayoutManager
        // Positions 0 and 4 are the ACTORS and CREW headers in the list above and must fill all
        // spanCount columns; position 1, an actor cell, takes one.
        assertEquals(listOf(grid.spanCount, 1, grid.spanCount), listOf(0, 1, 4).map { grid.spanSizeLookup.getSpanSize(it) })

        // Child 1 is the first actor row, just below the ACTORS header.
        val person = clickOpens(cast.getChildAt(1))
        // Both pairs are compared at once: the started component must be PersonActivity, and it
        // must carry Trakt id 301.
        assertEquals(PersonActivity::class.java.name to "301", person.component!!.className to person.getStringExtra(Args.TRAKT_ID))

        // A show's people come from Trakt's shows.
        assertEquals(listOf("ACTORS", "Felix Drummond\nCONDUCTOR AMES", "Ada Okonkwo-Ha\nDR. RUTH KELL", "CREW", "Owen Fairweath\nCREATOR"),
                texts(castOf(Type.SHOW, "tt7000201", "900201", "201")))
    }
}
