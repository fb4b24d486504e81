/*
 * Tests DiscoverActivity opened from a genre chip, a keyword chip and the main header's Years
 * entry, reading the titles its recycler shows. The results helper waits for the adapter's data
 * list to be replaced, so every step that asks for new results goes through it. The drag helper
 * turns years into touch positions on the RangeBar, so the bar's own touch handling sets the
 * range. The sort buttons then reuse whatever years the bar holds.
 */
package com.binaryfork.movies.ui.discover

import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.appyvet.rangebar.RangeBar
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.Calendar

class DiscoverActivityTest : AppTest() {

    /** Runs the action (if any); the titles shown once its results arrived. */
    private fun DiscoverActivity.results(action: (() -> Unit)? = null): List<String> {
        // Kept by identity: only a new list object counts as an answer, so a reply with the same
        // titles still ends the wait, while the old list never does.
        val before = adapter.data
        action?.invoke()
        // Without an action, any laid-out rows are enough; with one, both a new data list and
        // laid-out rows are needed.
        idleUntil { (action == null || adapter.data !== before) && findViewById<RecyclerView>(R.id.recycler).childCount > 0 }
        return texts(findViewById(R.id.recycler))
    }

    /** Drags a pin of the bar (1900 to this year) from one year to another, as a finger does. */
    private fun RangeBar.drag(from: Int, to: Int) {
        // A pin radius of 12dp converted to pixels; the track starts and ends one radius inside
        // the padding.
        val radius = 12 * resources.displayMetrics.density
        val years = Calendar.getInstance().get(Calendar.YEAR) - 1900
        // Maps a year linearly onto the track: 1900 lands at paddingLeft + radius and this year at
        // the far end. For example, with 125 years on the bar, the year 2000 sits at 100/125, or
        // 0.8, of the track's width.
        fun x(year: Int) = paddingLeft + radius + (width - paddingLeft - paddingRight - 2 * radius) * (year - 1900) / years
        val time = SystemClock.uptimeMillis()
        // Down at the from year, then a move and an up at the to year, all at the bar's vertical
        // middle and stamped with one time, as one finger drag.
        for ((action, year) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
            dispatchTouchEvent(MotionEvent.obtain(time, time, action, x(year), height / 2f, 0))
    }

    @Test
    fun genreAndKeywordChipsDiscoverTheirMovies() {
        val main = start<MainActivity>()
        Intents.startDiscoverGenre(main, 18, "Drama")
        val genre = startNext(main) as DiscoverActivity
        // Dramas from 2000 to this year, most popular first.
        assertEquals("Drama", genre.title)
        assertEquals(listOf("The Quiet Cartographer", "The Glass Orchard", "Harbor Lights"), genre.results())

        Intents.startDiscoverKeyword(main, 7004, "robot")
        val keyword = startNext(main) as DiscoverActivity
        assertEquals("robot", keyword.title)
        assertEquals(listOf("Iron Meadow", "Iron Meadow II: Rustfall"), keyword.results())
    }

    /** With TMDb's discover down, the screen stays empty and goes on; a button loads once it answers. */
    @Test
    fun aFailedDiscoverLeavesTheScreenUsable() {
        // Every discover request fails, so the screen opens with no data.
        server.failing = "/api.themoviedb.org/3/discover"
        val main = start<MainActivity>()
        Intents.startDiscoverGenre(main, 18, "Drama")
        val genre = startNext(main) as DiscoverActivity
        idleForASecond()
        assertTrue(genre.adapter.data.isEmpty())
        // Once the server answers again, only a new request, here from the Popular button, fills
        // the list.
        server.failing = null
        assertTrue(genre.results { genre.findViewById<View>(R.id.buttonPopular).performClick() }.isNotEmpty())
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun yearsFromTheRangeBarSortedByEachButton() {
        val main = start<MainActivity>()
        findText(main.mainHeader.itemView, "Years")!!.performClick()
        val discover = startNext(main) as DiscoverActivity
        // Without a chip nothing is asked until the bar or a button is used.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(discover.adapter.data.isEmpty())

        val bar = discover.findViewById<RangeBar>(R.id.rangeBar)
        // The first drag moves the pin at this year down to 2020; the second moves the pin at 2000
        // to 2016, and only the results of that second drag are compared.
        discover.results { bar.drag(Calendar.getInstance().get(Calendar.YEAR), 2020) }
        val popular = listOf("Paper Comets", "Iron Meadow", "Salt and Static", "Iron Meadow II: Rustfall", "The Quiet Cartographer")
        assertEquals(popular, discover.results { bar.drag(2000, 2016) })
        snap(discover.window.decorView, "discover")
        // Each sort label stays on one line.
        assertEquals(listOf(1, 1, 1, 1), listOf(R.id.buttonDate, R.id.buttonPopular, R.id.buttonRevenue, R.id.buttonTitle)
                .map { discover.findViewById<TextView>(it).lineCount })
        // The buttons keep the years.
        fun sortedBy(button: Int) = discover.results { discover.findViewById<View>(button).performClick() }
        // Every sort returns the same five titles as the Popular order, only rearranged, which
        // shows that the years were kept.
        assertEquals(listOf("Iron Meadow", "Paper Comets", "Iron Meadow II: Rustfall", "The Quiet Cartographer", "Salt and Static"),
                sortedBy(R.id.buttonDate))
        assertEquals(popular, sortedBy(R.id.buttonPopular))
        assertEquals(listOf("Paper Comets", "Iron Meadow", "Iron Meadow II: Rustfall", "The Quiet Cartographer", "Salt and Static"),
                sortedBy(R.id.buttonRevenue))
        assertEquals(listOf("Iron Meadow", "Iron Meadow II: Rustfall", "Paper Comets", "Salt and Static", "The Quiet Cartographer"),
                sortedBy(R.id.buttonTitle))
    }
}
