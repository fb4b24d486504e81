/*
 * Tests the season and episode list of EpisodesFragment on the show screen, opened through
 * MovieScreenTest's open and tab helpers with a token stored. Tapping a season expands it in
 * place: its episode rows are inserted right after it in the same recycler, so the indexes of the
 * rows below shift. Seen toggles are checked against the episode entries of the user's history in
 * the server state. The last test binds VHEpisode and VHSeason directly to a BaseShow progress, to
 * check that a row finds its own entry by number.
 */
package com.binaryfork.movies.ui.episodes

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.entities.BaseShow
import com.binaryfork.movies.model.trakt.entities.Episode
import com.binaryfork.movies.model.trakt.entities.Ids
import com.binaryfork.movies.model.trakt.entities.Season
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.movie.MovieScreenTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EpisodesFragmentTest : MovieScreenTest() {

    /**
     * The token is stored before opening, so the fragment loads the signed-in user's progress.
     */
    private fun seasonsOf(imdb: String, tmdb: String, trakt: String): RecyclerView {
        PrefsTrakt.putTraktToken("token")
        return open(Type.SHOW, imdb, tmdb, trakt).tab<EpisodesFragment>().findViewById(R.id.recycler)
    }

    /** The episodes the signed-in user has seen, by Trakt id. */
    private fun seen() = server.state().getAsJsonObject("users").getAsJsonObject("reel_wanderer")
            .getAsJsonArray("history").map { it.asJsonObject }.filter { it.has("episode") }.map { it["episode"].asInt }.toSet()

    /**
     * Rows are read by child index, not adapter position: after an expansion, a season's episodes
     * take the indexes right after it.
     */
    private fun RecyclerView.row(i: Int): View = getChildAt(i)

    @Test
    fun seasonsExpandAndTheirSeenTogglesReachTheHistory() {
        val seasons = seasonsOf("tt7000201", "900201", "201")
        // Each season row reads seen over total: season 1 has all four episodes seen, season 2 one
        // of four.
        idleUntil { texts(seasons) == listOf("SEASON 1  4/4 episodes", "SEASON 2  1/4 episodes") }

        // Expanding season 2, at row 1, inserts its four episodes as rows 2 to 5, so the item
        // count goes from 2 to 6.
        seasons.row(1).performClick()
        idleUntil { seasons.adapter!!.itemCount == 6 && seasons.childCount > 4 }
        assertEquals(listOf("2-1", "2-2", "2-3"), (2..4).map { texts(seasons.row(it)).first() })

        // Row 3 is episode 2-2; its toggle must add episode id 201202 to the history.
        seasons.row(3).findViewById<View>(R.id.seen).performClick()
        idleUntil { 201202 in seen() }

        // Season 2 isn't all seen: its toggle marks all of it seen; season 1 is: its toggle unmarks it.
        seasons.row(1).findViewById<View>(R.id.seen).performClick()
        idleUntil { texts(seasons.row(1)) == listOf("SEASON 2  4/4 episodes") }
        seasons.row(0).findViewById<View>(R.id.seen).performClick()
        idleUntil { texts(seasons.row(0)) == listOf("SEASON 1  0/4 episodes") }
        // Only ids with id / 1000 == 201 are kept. Unmarking season 1 and marking all of season 2
        // leaves exactly the four ids 201201 to 201204.
        assertEquals(setOf(201201, 201202, 201203, 201204), seen().filter { it / 1000 == 201 }.toSet())

        seasons.row(1).performClick()
        // Tapping the expanded season again collapses it, leaving only the two season rows.
        idleUntil { seasons.adapter!!.itemCount == 2 }
    }

    @Test
    fun aSeasonNotYetAiredHasNoSeenToggle() {
        val seasons = seasonsOf("tt7000202", "900202", "202")
        // There are three seasons: season 1 partly seen, season 2 not seen at all, and season 3
        // not yet aired, whose row shows only its episode count.
        idleUntil { seasons.childCount == 3 && texts(seasons.row(0)) == listOf("SEASON 1  2/4 episodes") }
        assertEquals(listOf("SEASON 2  0/4 episodes", "SEASON 3  4 episodes"), texts(seasons).drop(1))
        // Only the season that hasn't aired lacks a seen toggle.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), (0..2).map { seasons.row(it).findViewById<View>(R.id.seen).visibility })
    }

    /** With Trakt's sync down, a toggled episode and a season's spinner come back to what the server kept. */
    @Test
    fun aFailedSyncShowsWhatTheServerKept() {
        val seasons = seasonsOf("tt7000201", "900201", "201")
        idleUntil { texts(seasons) == listOf("SEASON 1  4/4 episodes", "SEASON 2  1/4 episodes") }
        // Only history syncs fail; loading the seasons and expanding them still work.
        server.failing = "/api-v2launch.trakt.tv/sync/history"
        seasons.row(1).performClick()
        idleUntil { seasons.adapter!!.itemCount == 6 && seasons.childCount > 4 }
        // The drawable's resource id shows the episode toggle's state.
        fun icon(row: Int) = shadowOf(seasons.row(row).findViewById<ImageView>(R.id.seen).drawable).createdFromResId
        seasons.row(3).findViewById<View>(R.id.seen).performClick()
        // The episode shows ic_done at once on the tap, before any answer arrives.
        assertEquals(R.drawable.ic_done_24dp, icon(3))
        seasons.row(1).findViewById<View>(R.id.seen).performClick()
        // Once the season's spinner hides after the failed sync, the episode's icon is back to
        // ic_seen_grey.
        idleUntil { seasons.row(1).findViewById<View>(R.id.progress).visibility == View.GONE && icon(3) == R.drawable.ic_seen_grey_24dp }
        assertEquals(View.VISIBLE, seasons.row(1).findViewById<View>(R.id.seen).visibility)
        // The season's count is still the server's 1/4, and its toggle is shown again.
        assertEquals(listOf("SEASON 2  1/4 episodes"), texts(seasons.row(1)))
    }

    /** Progress is found by number: without specials, or with a hidden season, each row reads its own. */
    @Test
    fun progressIsFoundBySeasonAndEpisodeNumber() {
        // The view holders are bound without any activity, with the application as their context
        // and a bare FrameLayout as their parent.
        val inflater = LayoutInflater.from(app)
        val parent = FrameLayout(app)
        // Season 1 is hidden: the progress holds season 2 only, all seen.
        val progress = BaseShow(null, listOf(BaseShow.ProgressSeason(2, 4, 4, (1..4).map { BaseShow.ProgressEpisode(it, true) })))
        val episodes = (0..2).map { VHEpisode(inflater, parent).apply { bindProgress(Episode(it, 1, null, null, Ids(it, null, 0)), progress) } }
        // Of the three episodes, only the one built with 2 finds an entry in the progress and
        // shows its seen mark; the other two hide it.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), episodes.map { it.seen.visibility })
        val seasons = (1..2).map { VHSeason(inflater, parent).apply { bindProgress(Season(it, 4, emptyList()), progress) } }
        // Season 1 has no entry in the progress, so its row hides the seen mark; season 2 is found
        // by its number and shows it.
        assertEquals(listOf(View.GONE, View.VISIBLE), seasons.map { it.seen.visibility })
    }
}
