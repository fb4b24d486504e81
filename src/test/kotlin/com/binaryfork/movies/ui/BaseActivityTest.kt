/*
 * Tests the navigation drawer and toolbar the app's screens share. It covers four cases: signed
 * out, signed in with a stored Trakt token, on a list screen away from the main one, and with a
 * last-viewed history. The helpers open the drawer, fire an item as a tap does and read the
 * activity Robolectric recorded as started. shownItems gives only visible titles in menu order, so
 * the expected lists name exactly what a user sees. Sign-in is just a stored token; the
 * replacement server supplies the user, the check-in and the lists.
 */
package com.binaryfork.movies.ui

import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.view.menu.MenuBuilder
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.binaryfork.movies.Args
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.MovieCheckin
import com.binaryfork.movies.model.trakt.entities.MovieIds
import com.binaryfork.movies.model.trakt.entities.SyncMovie
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.ui.movie.MovieActivity
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.Prefs
import com.bumptech.glide.request.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BaseActivityTest : AppTest() {

    /**
     * The drawer's NavigationView; header() takes its first header view, the profile block.
     */
    private fun BaseActivity.nav() = findViewById<NavigationView>(R.id.nav_view)

    private fun BaseActivity.header() = nav().getHeaderView(0)

    private fun BaseActivity.shownItems() = nav().menu.let { m -> (0 until m.size()).map { m.getItem(it) } }
            .filter { it.isVisible }.map { it.title.toString() }

    /** Chooses a drawer item as a tap does, and gives the class of the screen it started. */
    private fun BaseActivity.choose(id: Int): String {
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        nav().menu.performIdentifierAction(id, 0)
        // Every item must close the drawer as well as starting its screen.
        assertFalse(findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
        // The short class name is relative to the app package, hence the leading dot in the
        // expected values.
        return shadowOf(this).nextStartedActivity.component!!.shortClassName
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun signedOutDrawerAndSearch() {
        val main = start<MainActivity>()
        // Home is hidden on the main screen; the account's items need a Trakt login.
        assertEquals(listOf("Reminders", "Settings", "Unlock pro"), main.shownItems())
        assertEquals(".ui.notifications.NotificationActivity", main.choose(R.id.notifications))
        assertEquals(".ui.preferences.PrefActivity", main.choose(R.id.prefs))
        assertEquals(".billing.BillingActivity", main.choose(R.id.pro))
        // Signed out, tapping the header leads to sign-in.
        main.header().performClick()
        assertEquals(".ui.account.AuthActivity", shadowOf(main).nextStartedActivity.component!!.shortClassName)
        assertEquals("Sign in with Trakt", main.header().findViewById<TextView>(R.id.name).text.toString())
        // Search is a toolbar action, not a drawer item.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        assertEquals(".ui.search.SearchActivity", shadowOf(main).nextStartedActivity.component!!.shortClassName)
        // Opened without animation so the snapshot shows the drawer fully out.
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        snap(main.window.decorView, "drawer-out")
        // Signed out, the profile's buttons don't show.
        assertEquals(View.GONE, main.header().findViewById<View>(R.id.userButtons).visibility)

    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun signedInDrawerHeaderItemsAndCheckin() {
        // Signed in only by a stored token; the replacement server answers for the account.
        PrefsTrakt.putTraktToken("token")
        // Creates a check-in for movie 101 on the server and blocks until it is answered, so the
        // screen finds it when it loads.
        TraktApi.checkin().checkin(MovieCheckin.Builder(SyncMovie(MovieIds(101)), "18", "").build()).toBlocking().first()
        val main = start<MainActivity>()
        val watching = main.findViewById<TextView>(R.id.checkinNowWatching)
        // The name line gains a newline once the profile loads, because it then holds both name
        // and username.
        idleUntil { watching.visibility == View.VISIBLE && main.header().findViewById<TextView>(R.id.name).text.contains("\n") }
        // Signed in, the account items appear, while Home stays hidden on the main screen.
        assertEquals(listOf("Profile", "Movies", "Shows", "My lists", "Reminders", "Settings", "Unlock pro"), main.shownItems())
        assertEquals(".ui.library.LibraryActivity", main.choose(R.id.drawer_show_rated))
        assertEquals(".ui.lists.ListsActivity", main.choose(R.id.user_lists))
        assertEquals(".ui.user.UserActivity", main.choose(R.id.profile))
        // The header: name, username, avatar and the buttons.
        assertEquals("Robin Vale\nreel_wanderer", main.header().findViewById<TextView>(R.id.name).text.toString())
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        snap(main.window.decorView, "drawer-in")
        assertEquals(View.VISIBLE, main.header().findViewById<View>(R.id.userButtons).visibility)
        // The avatar's tag holds the Glide request, showing that a picture load was started for
        // it.
        assertTrue(main.header().findViewById<ImageView>(R.id.profile_image).tag is Request)
        // Shows opens the signed-in user's own library: type "show" and no user id.
        main.header().findViewById<View>(R.id.buttonShows).performClick()
        shadowOf(main).nextStartedActivity.let {
            assertEquals(listOf("show", null), listOf(it.getStringExtra(Args.TYPE), it.getStringExtra(Args.USER_ID)))
        }

        // The check-in line opens its title; Cancel ends it on Trakt.
        assertEquals("Watching The Glass Orchard", watching.text.toString())
        watching.performClick()
        shadowOf(main).nextStartedActivity.let {
            // The check-in line opens the movie checked in above, carrying its IMDb, TMDb and
            // Trakt ids.
            assertEquals(listOf("tt7000101", "900101", "101"), listOf(Args.IMDB_ID, Args.MDB_ID, Args.TRAKT_ID).map { k -> it.getStringExtra(k) })
        }
        // The line hides at once, but the server's check-in is only cleared once the request
        // returns, hence the wait below.
        main.findViewById<View>(R.id.checkinCancel).performClick()
        assertEquals(View.GONE, watching.visibility)
        // Once cancelled, the server's state reports the check-in as JSON null.
        idleUntil { server.state()["checkin"].isJsonNull }
    }

    @Test
    fun headerButtonsOpenMyLibraryOnAnotherUsersList() {
        PrefsTrakt.putTraktToken("token")
        // Grants pro, so Unlock pro is missing from the list below.
        Prefs.setYoutubeListBill()
        val main = start<MainActivity>()
        // The carousel's list of another user, as its card opens it.
        Intents.startFeedTraktList(main, "family-night", "example-list-curator", "Family Night")
        // Creates the feed screen from the intent the helper just started, as a carousel card
        // would.
        val feed = startNext(main) as BaseActivity
        // Away from the main screen Home is offered; with pro, Unlock pro is not.
        assertEquals(listOf("Home", "Profile", "Movies", "Shows", "My lists", "Reminders", "Settings"), feed.shownItems())
        // The header buttons act on the loaded profile, so the test waits for it.
        idleUntil { feed.header().findViewById<TextView>(R.id.name).text.contains("\n") }
        feed.header().findViewById<View>(R.id.buttonMovies).performClick()
        // From another user's list, Movies still opens the signed-in user's library, titled My
        // Library.
        assertEquals("My Library", startNext(feed).title)
        // Home leads back to the main screen.
        assertEquals(".ui.main.MainActivity", feed.choose(R.id.home))
    }

    @Test
    fun lastViewedFillsAsTitlesLoad() {
        val main = start<MainActivity>()
        // With no history, the Last viewed group stays hidden.
        assertFalse(main.shownItems().contains("Last viewed"))
        val movie = Intents.intentMovieActivity(main, "Iron Meadow", Type.MOVIE, "tt7000103", "900103", "103")
        // Opening a movie adds it to the history once its details load; the main screen's drawer
        // updates without being restarted.
        start<MovieActivity>(movie)
        idleUntil { main.shownItems().contains("Last viewed") }
        val history: MenuItem = main.nav().menu.let { m -> (0 until m.size()).map { m.getItem(it) } }
                .single { it.title == "Last viewed" }.subMenu.getItem(0)
        // The entry shows the title with the year from the loaded details.
        assertEquals("Iron Meadow (2016)", history.title)
        (main.nav().menu as MenuBuilder).performItemAction(history, 0)
        // This item's intent is recorded on the application, not the activity, so it is read from
        // there.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.let {
            // The entry reopens the movie by its IMDb id, with type movie.
            assertEquals(listOf("tt7000103", "movie"), listOf(it.getStringExtra(Args.IMDB_ID), it.getStringExtra(Args.TYPE)))
        }
    }
}
