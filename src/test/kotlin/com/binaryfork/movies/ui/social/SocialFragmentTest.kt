/*
 * Checks the social tab of a title screen across its four sources, and the messages it shows when
 * a source has nothing. rows waits until every adapter item has a bound child and returns each
 * row's first line up to the first double space, which drops the date. switchTo taps a tab in the
 * fragment view's second child. message waits for the progress view to be gone and joins the texts
 * under the empty view. The second test also sends a movie-loaded event by hand and takes a
 * picture of the empty Reddit list.
 */
package com.binaryfork.movies.ui.social

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.ui.movie.MovieScreenTest
import com.binaryfork.movies.ui.user.UserActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

class SocialFragmentTest : MovieScreenTest() {

    /** The social tab's rows, once loaded: the first line of each, without the date. */
    private fun View.rows(): List<String> {
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        // Both conditions matter: a count above zero rules out a list not yet loaded, and equal
        // counts rule out one only partly laid out. On a source with no items this wait never
        // ends, which is why empty sources use message instead.
        idleUntil { recycler.adapter!!.itemCount > 0 && recycler.childCount == recycler.adapter!!.itemCount }
        // For a row whose first line is "sample-curator rated 9", two spaces and a date, only
        // "sample-curator rated 9" is kept.
        return (0 until recycler.childCount).map {
            recycler.getChildAt(it).findViewById<TextView>(R.id.text).text.lines().first().substringBefore("  ")
        }
    }

    private fun View.row(i: Int) = findViewById<RecyclerView>(R.id.recycler).getChildAt(i)

    /** Taps a tab of the bottom bar (Trakt, Tomatoes, Reddit, Imgur), which sits under the list. */
    private fun View.switchTo(tab: Int) = ((this as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(tab).performClick()

    /** The message shown in place of the rows once the spinner is gone. */
    private fun View.message(): String {
        // Any text under the empty view is read only after loading ends, so a half-set message is
        // never caught.
        idleUntil { findViewById<View>(R.id.progress).visibility == View.GONE }
        return texts(findViewById(R.id.empty)).joinToString()
    }

    @Test
    fun socialTabSwitchesBetweenItsSourcesAndOpensTheirLinks() {
        val social = open(Type.MOVIE, "tt7000101", "900101", "101").tab<SocialFragment>()

        assertEquals(listOf("sample-curator rated 9", "example-list-curator rated 6"), social.rows())
        // A tap on the row opens the comment on Trakt, while a tap on its image opens UserActivity
        // for the comment's author.
        assertEquals("http://trakt.tv/comments/601", clickOpens(social.row(0)).data.toString())
        val user = clickOpens(social.row(0).findViewById(R.id.image))
        assertEquals(UserActivity::class.java.name to "sample-curator", user.component!!.className to user.getStringExtra(Args.USER_ID))

        social.switchTo(1)
        assertEquals(listOf("Hal Brenner", "Sofia Marr", "Dev Anand Rao"), social.rows())
        assertEquals("https://www.rottentomatoes.com/m/the-glass-orchard/reviews#hal-brenner", clickOpens(social.row(0)).data.toString())

        social.switchTo(2)
        assertEquals(listOf("The Glass Orchard (2014) - Official Discussion"), social.rows())
        // On Reddit rows the link opens from the text view, so the tap goes to it rather than to
        // the row.
        assertEquals("https://www.reddit.com/r/movies/comments/r1a001/the_glass_orchard_2014_official_discussion/",
                clickOpens(social.row(0).findViewById<TextView>(R.id.text)).data.toString())

        social.switchTo(3)
        assertEquals(listOf("The Glass Orchard fan poster"), social.rows())
        assertEquals("http://imgur.com/aGlass1", clickOpens(social.row(0)).data.toString())
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun sourcesWithoutAnythingForTheTitleSayNoInformation() {
        // Rotten Tomatoes knows no shows.
        val show = open(Type.SHOW, "tt7000201", "900201", "201").tab<SocialFragment>()
        // A show still has a Trakt comment, while Tomatoes on tab 1 has nothing.
        assertEquals(listOf("reel_wanderer rated 9"), show.rows())
        show.switchTo(1)
        assertEquals("No information", show.message())

        // A title Trakt knows without an IMDb id has neither comments nor reviews.
        val movie = open(Type.MOVIE, "tt7000102", "900102", "102").tab<SocialFragment>()
        // The first load must end before the event is sent, so the messages below come from the
        // sent movie, which has a Trakt id and no IMDb id.
        idleUntil { movie.findViewById<View>(R.id.progress).visibility == View.GONE }
        RxEvents.send(RxEvents.MovieLoadedEvent(Gson().fromJson("{\"title\": \"Harbor Lights\", \"ids\": {\"trakt\": 102}}",
                TraktMovie::class.java), Type.MOVIE))
        assertEquals("No information", movie.message())
        movie.switchTo(1)
        assertEquals("No information", movie.message())

        // An empty list says so: Reddit has no thread on Iron Meadow (2016).
        val none = open(Type.MOVIE, "tt7000103", "900103", "103").tab<SocialFragment>()
        // Called only for its wait, so the Trakt tab has finished loading before the switch to
        // Reddit.
        none.message()
        none.switchTo(2)
        val message = none.message()
        // The pager is set to the social page without animation so the picture shows this tab
        // settled.
        none.rootView.findViewById<ViewPager>(R.id.pager).setCurrentItem(2, false)
        snap(none.rootView, "social")
        assertEquals("Nothing here yet", message)
    }
}
