/*
 * Tests FeedActivity for each of its list types: TMDb popular movies, Trakt trending shows, a TMDb
 * collection, a Trakt user list, and a user's followers and followings. The rows helper waits for
 * the progress view to hide and an adapter to be set before reading texts. The sort helper sends a
 * menu item straight to onOptionsItemSelected, then drains the main looper before reading. Picking
 * the same sort item again reverses the order, and several assertions rely on that. The last test
 * holds the server's lock while it opens and destroys two feeds, so their answers can only arrive
 * afterwards.
 */
package com.binaryfork.movies.ui.feed

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.binaryfork.movies.Args
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

class FeedActivityTest : AppTest() {

    private fun FeedActivity.rows(): List<String> {
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        // Both conditions are needed: an empty list never gets rows, so rows alone can't tell when
        // loading is done.
        idleUntil { findViewById<View>(R.id.progress).visibility == View.GONE && recycler.adapter != null }
        return texts(recycler)
    }

    /** Picks a sort from the menu; the first rows shown afterwards. */
    private fun FeedActivity.sort(item: Int): List<String> {
        // True means the activity handled the item.
        assertTrue(onOptionsItemSelected(RoboMenuItem(item)))
        // Drains the main looper so any work the sort posted runs before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        return rows().take(3)
    }

    @Test
    fun listTypesForMoviesAndShowsOpenFromTheMainScreenAndSort() {
        val main = start<MainActivity>()
        main.mainHeader.moviesTitle.performClick()
        val movies = startNext(main) as FeedActivity
        // TMDb's popular movies, by popularity.
        assertEquals("Popular", movies.title)
        assertEquals(listOf("Paper Comets", "Nine Small Moons", "Iron Meadow"), movies.rows().take(3))
        // Title sort toggles: the first pick gives one order, the second the reverse, and the
        // third the first order again.
        assertEquals(listOf("Harbor Lights", "Iron Meadow", "Iron Meadow II: Rustfall"), movies.sort(R.id.action_sort_title))
        assertEquals(listOf("The Quiet Cartographer", "The Lighthouse Accord", "The Glass Orchard"), movies.sort(R.id.action_sort_title))
        assertEquals(listOf("Harbor Lights", "Iron Meadow", "Iron Meadow II: Rustfall"), movies.sort(R.id.action_sort_title))
        // A new key starts from its own first order, and picking it again reverses it, just as for
        // titles.
        assertEquals(listOf("The Glass Orchard", "Harbor Lights", "Iron Meadow"), movies.sort(R.id.action_sort_year))
        assertEquals(listOf("The Lighthouse Accord", "Nine Small Moons", "Lantern Street"), movies.sort(R.id.action_sort_year))
        // For TMDb movies the rating key is their popularity, by value: 8.4 comes before 22.5.
        assertEquals(listOf("Harbor Lights", "The Lighthouse Accord", "Lantern Street"), movies.sort(R.id.action_sort_rating))

        main.mainHeader.moviesTitleSecond.performClick()
        val shows = startNext(main) as FeedActivity
        // Trakt's trending shows, by watchers.
        assertEquals("Trending", shows.title)
        // The trending list holds just these three shows, so no take is needed.
        assertEquals(listOf("Copper Valley", "Northbound Line", "The Understudy"), shows.rows())
        assertEquals(listOf("The Understudy", "Copper Valley", "Northbound Line"), shows.sort(R.id.action_sort_rating))
        // The second pick of rating reverses the first.
        assertEquals(listOf("Northbound Line", "Copper Valley", "The Understudy"), shows.sort(R.id.action_sort_rating))
    }

    @Test
    fun tmdbCollectionAndTraktUserListShowTheirTitles() {
        val main = start<MainActivity>()
        Intents.startFeedTmdbCollection(main, "900401", "Iron Meadow")
        val collection = startNext(main) as FeedActivity
        assertEquals("Iron Meadow", collection.title)
        assertEquals(listOf("Iron Meadow", "Iron Meadow II: Rustfall"), collection.rows())

        Intents.startFeedTraktList(main, "new-dvd-releases", "sample-curator", "New DVD Releases")
        val list = startNext(main) as FeedActivity
        assertEquals(listOf("Lantern Street", "Salt and Static", "Paper Comets"), list.rows())
        // Sorting by year reverses this list's own order.
        assertEquals(listOf("Paper Comets", "Salt and Static", "Lantern Street"), list.sort(R.id.action_sort_year))
        assertEquals(listOf("Lantern Street", "Salt and Static", "Paper Comets"), list.sort(R.id.action_sort_rating))
        // Rating picked twice toggles between two orders, and the first of them happens to match
        // the list's own order.
        assertEquals(listOf("Paper Comets", "Salt and Static", "Lantern Street"), list.sort(R.id.action_sort_rating))
    }

    @Test
    fun followersAndFollowingListUsersAndAnEmptyListSaysSo() {
        val main = start<MainActivity>()
        Intents.startFeedUserActivity(main, "Followers", Args.TRAKT_FOLLOWED, "example-list-curator")
        val followers = startNext(main) as FeedActivity
        // A user row shows the name and the follow date on two lines, with the date formatted as
        // day, short month and year.
        assertEquals(listOf("reel_wanderer\nFollowed at 10 Jan 2016", "sample-curator\nFollowed at 01 Jan 2014"), followers.rows())
        assertEquals(View.GONE, followers.findViewById<View>(R.id.empty).visibility)
        // Users have no sort key: the order stays.
        assertEquals(followers.rows(), followers.sort(R.id.action_sort_title))

        Intents.startFeedUserActivity(main, "Followings", Args.TRAKT_FOLLOWING, "example-list-curator")
        val following = startNext(main) as FeedActivity
        // An empty answer leaves no rows and shows the empty view instead.
        assertEquals(emptyList<String>(), following.rows())
        assertEquals(View.VISIBLE, following.findViewById<View>(R.id.empty).visibility)
        // Nothing to sort: the list stays empty.
        assertEquals(emptyList<String>(), following.sort(R.id.action_sort_year))
    }

    /** A collection or a user's list closed before its answer came takes no late answer. */
    @Test
    fun aClosedFeedTakesNoLateAnswer() {
        val main = start<MainActivity>()
        Intents.startFeedTmdbCollection(main, "900401", "Iron Meadow")
        // Both intents are queued; each nextStartedActivity call below takes the next one in the
        // order they were started.
        Intents.startFeedTraktList(main, "new-dvd-releases", "sample-curator", "New DVD Releases")
        // The server answers nobody while the test holds it.
        val feeds = synchronized(server) {
            (1..2).map { Robolectric.buildActivity(FeedActivity::class.java, shadowOf(main).nextStartedActivity).setup() }
                    .onEach { it.pause().stop().destroy() }
        }
        // The lock is released before this wait, so any late answers arrive now, after both
        // activities were destroyed.
        idleForASecond()
        assertEquals(listOf(0, 0), feeds.map { it.get().adapter.data.size })
    }
}
