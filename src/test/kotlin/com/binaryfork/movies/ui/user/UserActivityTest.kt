/*
 * Drives the user profile screen against the test server in three cases: the signed-in user's own
 * profile, another user's profile while signed in, and profiles seen while signed out or for a
 * name the server does not know. Each test stores or omits a Trakt token, then launches the screen
 * from a bare caller activity. The profile, the stats and the lists arrive separately, so the
 * checks wait with idleUntil. Effects that must persist, such as removing a list or following
 * someone, are checked in server.state(), the JSON the helpers read user records from.
 */
package com.binaryfork.movies.ui.user

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.ui.feed.FeedActivity
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.ui.user.importing.TmdbImportActivity
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UserActivityTest : AppTest() {

    /**
     * Built lazily on first use within a test. JUnit makes a new test instance for each method, so
     * each test launches the profile from its own plain activity with no app screen behind it.
     */
    private val caller by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Returns the list rows in layout order. ownProfile destructures them, so the first row must
     * be "Rainy Sunday" and the second "To Rewatch".
     */
    private fun lists(user: Activity) = user.findViewById<ViewGroup>(R.id.customListsLayout)
            .let { layout -> (0 until layout.childCount).map { layout.getChildAt(it) } }

    /**
     * Reads the list names stored for reel_wanderer on the server, so a removal is confirmed where
     * it persists and not only on screen.
     */
    private fun myLists() = server.state().getAsJsonObject("users").getAsJsonObject("reel_wanderer")
            .getAsJsonArray("lists").map { it.asJsonObject["name"].asString }

    private fun feedRows(feed: FeedActivity): List<String> {
        val recycler = feed.findViewById<RecyclerView>(R.id.recycler)
        // A RecyclerView creates children only for the rows it lays out, so this wait ends only
        // once every feed item has a row on screen; a feed longer than the screen would never
        // satisfy it.
        idleUntil { feed.adapter.data.isNotEmpty() && recycler.childCount == feed.adapter.data.size }
        return (0 until recycler.childCount).flatMap { texts(recycler.getChildAt(it)) }
    }

    /** My own profile from the drawer: info, stats, my lists (open, remove), import, logout. */
    @Test
    fun ownProfile() {
        // A stored token makes the screen act signed in. With no user name given,
        // startUserActivity opens the signed-in user's own profile, which the server answers as
        // reel_wanderer.
        PrefsTrakt.putTraktToken("t0ken")
        Intents.startUserActivity(caller)
        val user = startNext(caller)
        // Profile, stats and lists load separately, so all three are awaited before any text is
        // compared.
        idleUntil { lists(user).size == 2 && text(user, R.id.infoMovies).isNotEmpty() && text(user, R.id.username).isNotEmpty() }
        assertEquals("reel_wanderer\nRobin Vale 31 years, Eastport\n\nTrains, lighthouses and anything with a map in it.",
                text(user, R.id.username))
        // Five hours of watching is under a day, so the total shows 0 days with the hours in
        // parentheses.
        assertEquals("Movies total time 0 days (5 hours)\nWatched 2 movies\nRated 2 movies\nCollected 2 movies\n\nMOVIES LIBRARY",
                text(user, R.id.infoMovies))
        assertEquals(listOf("FOLLOWERS\n1", "FOLLOWING\n1"), listOf(text(user, R.id.buttonFollowers), text(user, R.id.buttonFollowing)))
        // The follow button stays hidden on one's own profile.
        assertEquals(View.GONE, user.findViewById<View>(R.id.buttonFollow).visibility)

        // Open "To Rewatch", then remove "Rainy Sunday".
        val (rainy, rewatch) = lists(user)
        assertTrue(texts(rewatch)[0].startsWith("To Rewatch\n\nupdated "))
        rewatch.performClick()
        val feed = shadowOf(user).nextStartedActivity
        // Own lists are opened with the user id "me" rather than the name, next to the list id 502
        // and the list title.
        assertEquals(listOf("502", "me", "To Rewatch"), listOf(Args.COLLECTION_ID, Args.USER_ID, Args.FEED_TITLE).map { feed.getStringExtra(it) })

        rainy.findViewById<View>(R.id.remove).performClick()
        // The row goes at once, so the count is asserted without waiting; only the server copy
        // needs idleUntil.
        assertEquals(1, lists(user).size)
        idleUntil { myLists() == listOf("To Rewatch") }

        user.findViewById<View>(R.id.buttonImport).performClick()
        assertEquals(TmdbImportActivity::class.java.name, shadowOf(user).nextStartedActivity.component!!.className)

        user.findViewById<View>(R.id.buttonLogout).performClick()
        val restart = shadowOf(user).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // CLEAR_TOP brings back the main screen over whatever lay beneath it, and the profile
        // finishes itself after clearing the Trakt login.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertFalse(PrefsTrakt.isLoggedIn())
        assertTrue(user.isFinishing)
    }

    /** Another user's profile (as a comment's avatar opens it): follow, the feeds, read-only lists. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun anotherUsersProfile() {
        PrefsTrakt.putTraktToken("t0ken")
        Intents.startUserActivity(caller, "sample-curator")
        val user = startNext(caller)
        val follow = user.findViewById<TextView>(R.id.buttonFollow)
        // The follower count arrives after the header, as a second line under the label, so the
        // newline shows that it has loaded.
        idleUntil { follow.visibility == View.VISIBLE && lists(user).size == 2 && text(user, R.id.buttonFollowers).contains("\n") }
        assertEquals("Follow", follow.text.toString())
        snap(user.window.decorView, "user")
        // Beside the button, the info text starts at the top of the header and its last line fits in it.
        val info = user.findViewById<View>(R.id.username)
        assertEquals(listOf(0, true), listOf(info.top, info.bottom <= (info.parent as View).height))
        assertEquals("FOLLOWERS\n0", text(user, R.id.buttonFollowers))
        // Another user's lists are read-only: every row hides its remove button.
        assertTrue(lists(user).all { it.findViewById<View>(R.id.remove).visibility == View.GONE })

        follow.performClick()
        idleUntil { text(user, R.id.buttonFollowers) == "FOLLOWERS\n1" }
        assertEquals("following", follow.text.toString())
        // The follow is stored under the follower's record, as an entry naming sample-curator.
        assertTrue(server.state().getAsJsonObject("users")["reel_wanderer"].toString().contains("{\"user\":\"sample-curator\""))

        user.findViewById<View>(R.id.buttonFollowers).performClick()
        val followers = startNext(user) as FeedActivity
        assertEquals(Args.TRAKT_FOLLOWED, followers.intent.getStringExtra(Args.FEED_TYPE))
        assertEquals("reel_wanderer", feedRows(followers)[0].substringBefore("\n"))

        user.findViewById<View>(R.id.buttonFollowing).performClick()
        val following = startNext(user) as FeedActivity
        assertEquals(listOf("reel_wanderer", "example-list-curator"), feedRows(following).map { it.substringBefore("\n") })
    }

    /** Signed out, another profile offers no follow; a user that doesn't exist shows the error. */
    @Test
    fun signedOutAndUnknownUsers() {
        // No token is stored here, so the screen is signed out and shows no follow button.
        Intents.startUserActivity(caller, "sample-curator")
        val user = startNext(caller)
        idleUntil { lists(user).size == 2 && text(user, R.id.buttonFollowers).contains("\n") }
        assertEquals(View.GONE, user.findViewById<View>(R.id.buttonFollow).visibility)

        Intents.startUserActivity(caller, "nobody-here")
        val unknown = startNext(caller)
        // An unknown name ends the loading with the HTTP error in the stats text instead of a
        // profile.
        idleUntil { unknown.findViewById<View>(R.id.progress).visibility == View.GONE }
        assertEquals("Connection error HTTP 404 Not Found", text(unknown, R.id.infoMovies))
    }
}
