/*
 * Checks the movie and show screen, opened through MovieScreenTest.open with different mixes of
 * IMDb, TMDb and Trakt ids, each answered by the test server. The info tab is read once loadedInfo
 * sees its spinner gone. Each clickable part is checked through the intent that clickOpens
 * returns. Later tests cover partial or failed lookups, the tabs' subscription to RxEvents while
 * their views are detached, and a random movie kept across activity recreation.
 */
package com.binaryfork.movies.ui.movie

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.tmdb.entities.TmdbMovie
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.ui.discover.DiscoverActivity
import com.binaryfork.movies.ui.episodes.EpisodesFragment
import com.binaryfork.movies.ui.feed.FeedActivity
import com.binaryfork.movies.ui.gallery.GalleryActivity
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.ui.movie.info.InfoFragment
import com.binaryfork.movies.ui.people.PeopleFragment
import com.binaryfork.movies.ui.social.SocialFragment
import com.binaryfork.movies.ui.trivia.TriviaActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

class MovieActivityTest : MovieScreenTest() {

    /**
     * Reads a TextView child by id as a plain string.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The data URI of the intent as a string, for comparing links.
     */
    private fun Intent.url() = data.toString()

    @Test
    fun movieInfoTabShowsTheTitleAndOpensWhatItNames() {
        // The ids are passed in the order IMDb, TMDb, Trakt.
        val movie = open(Type.MOVIE, "tt7000101", "900101", "101")
        assertEquals(listOf("CAST", "MOVIE", "SOCIAL"), texts(movie.findViewById(R.id.tabLayout)))
        // Movies have three tabs and open on the middle one, index 1.
        assertEquals(1, movie.findViewById<ViewPager>(R.id.pager).currentItem)
        val info = movie.loadedInfo()

        assertEquals("2014   PG-13    112 min\nThe Glass Orchard", info.text(R.id.textTitle))
        // Each rating view joins source, score and vote count with newlines; the Trakt count has
        // no grouping comma, the IMDb count has one, and Metascore shows no count.
        assertEquals(listOf("Trakt\n7.8\n1520", "IMDb\n7.8\n1,520", "RT Audience\n81\n15,400", "Metascore\n74"),
                texts(info.findViewById(R.id.ratings)))
        assertEquals("DIRECTOR  Elise Marchetti\nBUDGET  \$12,000,000   REVENUE  \$48,000,000\nRELEASE  12 Sep 2014\n" +
                "DVD  20 Jan 2015\nAWARDS  Won 2 festival prizes.", info.text(R.id.textInfo))
        assertEquals("«Some fruit should stay on the tree.»\n\nA widow returns to her family's orchard and finds letters " +
                "buried under the oldest tree.", info.text(R.id.textDescription))
        assertEquals("CRITICS CONSENSUS\nQuiet, patient and beautifully acted.\n\n66% positive reviews from 3 critics",
                info.text(R.id.textCritics))

        // The first genre chip opens Discover filtered by that genre's TMDb id and name.
        val genre = clickOpens((info.findViewById<ViewGroup>(R.id.genresLayoutt)).getChildAt(0))
        assertEquals(DiscoverActivity::class.java.name, genre.component!!.className)
        assertEquals(18 to "Drama", genre.getIntExtra("genre", 0) to genre.getStringExtra("genreName"))

        val backdrop = clickOpens(info.findViewById(R.id.backdrop))
        assertEquals(GalleryActivity::class.java.name, backdrop.component!!.className)
        // The backdrop opens the gallery with the backdrop flag set; the poster, checked next,
        // opens it with the flag off.
        assertEquals(listOf("900101", Type.MOVIE.toString(), true), listOf(backdrop.getStringExtra(Args.MDB_ID),
                backdrop.getStringExtra(Args.TYPE), backdrop.getBooleanExtra("backdrop", false)))
        assertFalse(clickOpens(info.findViewById(R.id.poster)).getBooleanExtra("backdrop", false))

        val trailers = info.findViewById<ViewGroup>(R.id.youtubeLayout)
        assertEquals(listOf("The Glass Orchard (2014) Official Trailer"), texts(trailers))
        assertEquals("https://www.youtube.com/watch?v=GlassOrch01", clickOpens(trailers.getChildAt(0)).url())

        // The trivia button passes the IMDb id, and the also block checks the target class on the
        // way.
        assertEquals("tt7000101", clickOpens(info.findViewById(R.id.buttonImdbTrivia)).also {
            assertEquals(TriviaActivity::class.java.name, it.component!!.className)
        }.getStringExtra(Args.IMDB_ID))
        // The search links hold the title with its spaces unchanged, while the Trakt and IMDb
        // rating views open pages by id.
        assertEquals(listOf("https://en.wikipedia.org/w/index.php?search=The Glass Orchard",
                "http://www.boxofficemojo.com/search/?q=The Glass Orchard", "https://trakt.tv/movies/101",
                "http://www.imdb.com/title/tt7000101", "http://www.rottentomatoes.com/search/?search=The Glass Orchard",
                "http://www.metacritic.com/search/all/The Glass Orchard/results"),
                listOf(R.id.buttonWiki, R.id.buttonMojo, R.id.ratingTrakt, R.id.ratingImdb, R.id.ratingCritics, R.id.ratingMetascore)
                        .map { clickOpens(info.findViewById(it)).url() })

        // The play button offers the stores; a pick searches the chosen one for the title.
        info.findViewById<View>(R.id.buttonPlay).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The menu listener is called through the shadow with the Netflix item, as a tap on that
        // item would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.play_netflix))
        assertEquals("http://www.netflix.com/search/The Glass Orchard", next().url())
    }

    @Test
    fun showInfoTabFindsTheShowOnTmdbByItsImdbId() {
        // OMDb answers a series without a DVD field.
        val show = open(Type.SHOW, "tt7000201", "900201", "201")
        assertEquals(listOf("CAST", "SEASONS", "TV", "SOCIAL"), texts(show.findViewById(R.id.tabLayout)))
        // Shows add a SEASONS tab, which moves the info tab to index 2.
        assertEquals(2, show.findViewById<ViewPager>(R.id.pager).currentItem)
        val info = show.loadedInfo()

        assertEquals("2014   TV-14    50 min\nNorthbound Line", info.text(R.id.textTitle))
        assertEquals("ended", info.text(R.id.tvStatus))
        // Show info carries the network, release and airing time instead of director, budget and
        // DVD lines.
        assertEquals("NETWORK  Meridian TV\nRELEASE  05 Jan 2014  \nAIRS  Saturday at 21:00 in America/New_York",
                info.text(R.id.textInfo))
        assertEquals("Passengers and crew of an overnight train that never seems to reach its last stop.",
                info.text(R.id.textDescription))
        assertEquals(listOf("Drama", "Mystery"), texts(info.findViewById(R.id.genresLayoutt)))
        // The box office search is hidden for shows.
        assertEquals(View.GONE, info.findViewById<View>(R.id.buttonMojo).visibility)

        val keywords = info.findViewById<ViewGroup>(R.id.keywordsLayout)
        assertEquals(listOf("railway"), texts(keywords))
        val keyword = clickOpens(keywords.getChildAt(0))
        // A keyword chip passes the keyword's TMDb id and its name as extras.
        assertEquals(7010 to "railway", keyword.getIntExtra("keyword", 0) to keyword.getStringExtra("keywordName"))

        assertEquals("https://trakt.tv/shows/201", clickOpens(info.findViewById(R.id.ratingTrakt)).url())
        assertEquals(listOf("900201", Type.SHOW.toString()), clickOpens(info.findViewById(R.id.poster)).let {
            listOf(it.getStringExtra(Args.MDB_ID), it.getStringExtra(Args.TYPE))
        })
    }

    @Test
    fun collectionCardAndSimilarTitlesOpenTheirScreens() {
        // loadedInfo is called at once, so movie here is the info tab's view, not the activity.
        val movie = open(Type.MOVIE, "tt7000103", "900103", "103").loadedInfo()
        val collection = movie.findViewById<View>(R.id.collectionLayout)
        assertEquals(listOf("The Iron Meadow Collection"), texts(collection))
        val feed = clickOpens(collection)
        assertEquals(FeedActivity::class.java.name, feed.component!!.className)
        // The feed is titled Iron Meadow and receives the collection's TMDb id, unlike the card,
        // which shows the full collection name.
        assertEquals("900401" to "Iron Meadow", feed.getStringExtra(Args.COLLECTION_ID) to feed.getStringExtra(Args.FEED_TITLE))

        // A show from a TMDb row comes with its TMDb id only; that lookup brings similar shows.
        val show = open(Type.SHOW, null, "900201", null).loadedInfo()
        val similar = show.findViewById<ViewGroup>(R.id.similarLayout)
        assertEquals(listOf("Copper Valley", "Starling Court", "The Understudy"), texts(similar))
        // A similar show opens the same screen type, carrying only its TMDb id.
        val next = clickOpens(similar.getChildAt(0))
        assertEquals(listOf(Type.SHOW.toString(), "900202"), listOf(next.getStringExtra(Args.TYPE), next.getStringExtra(Args.MDB_ID)))
    }

    @Test
    fun infoTabEstimatesTheDvdDateAndSurvivesAnUnknownTitle() {
        // OMDb knows no DVD date of this movie: it is estimated from the release; no awards, no reviews.
        val info = open(Type.MOVIE, "tt7000102", "900102", "102").loadedInfo()
        // Only the tail of the info text is compared; the estimated DVD date gives a month, not a
        // day.
        assertTrue(info.text(R.id.textInfo).endsWith("RELEASE  13 Feb 2015\nDVD  estimated Jun 2015"))
        assertEquals(View.GONE, info.findViewById<View>(R.id.textCritics).visibility)

        // An IMDb id no service knows: Trakt and TMDb fail, OMDb answers with an empty title.
        val screen = open(Type.MOVIE, "tt0000000", null, null)
        val unknown = screen.tab<InfoFragment>()
        // Both failure toasts are awaited together, while the ratings source still answers and so
        // shows no error toast.
        idleUntil { ShadowToast.showedToast("Error: Trakt info") && ShadowToast.showedToast("Error: TMDb info") }
        assertFalse(ShadowToast.showedToast("Error: Ratings info"))
        // Even when lookups fail, the spinner is hidden, and the title stays hidden because no
        // data arrived.
        assertEquals(View.GONE, unknown.findViewById<View>(R.id.mainProgressBar).visibility)
        assertEquals(View.GONE, unknown.findViewById<View>(R.id.textTitle).visibility)

        // TMDb's data alone, of a title with no release date yet: its trailers are searched by the title.
        val fragment = screen.supportFragmentManager.fragments.first { it is InfoFragment } as InfoFragment
        // Gson fills only the id, the title and an empty release date of the TmdbMovie.
        fragment.onLoaded(null, null, Gson().fromJson("{\"id\": 900999, \"title\": \"Orchard Sequel\", \"release_date\": \"\"}", TmdbMovie::class.java))
        assertEquals(View.VISIBLE, unknown.findViewById<View>(R.id.youtubeLayout).visibility)
    }

    /** Tabs whose view goes, as onto a back stack, hear no event until their new view is there, and then load. */
    @Test
    fun tabsListenToTheAppsEventsOnlyWithTheirView() {
        val show = open(Type.SHOW, "tt7000201", "900201", "201")
        show.loadedInfo()
        val fragments = show.supportFragmentManager
        // The show's Trakt data from the info presenter, wrapped as the load event that the other
        // tabs react to.
        val loaded = RxEvents.MovieLoadedEvent((fragments.fragments.first { it is InfoFragment } as InfoFragment).presenter.movieData.trakt!!, Type.SHOW)
        val tabs = fragments.fragments.filter { it is PeopleFragment || it is EpisodesFragment || it is SocialFragment }
        assertEquals(3, tabs.size)
        // Detaching keeps each fragment but removes its view, the state this test needs.
        tabs.forEach { fragments.beginTransaction().detach(it).commitNow() }
        // The log is cleared, so only logs written after the event below are checked.
        ShadowLog.clear()
        RxEvents.send(loaded)
        shadowOf(Looper.getMainLooper()).idle()
        // No log tagged Crashlytics means no tab failed on the event while it had no view.
        assertTrue(ShadowLog.getLogs().none { it.tag == "Crashlytics" })

        // Re-attached tabs get new views; the event is sent again, and each tab must fill its
        // recycler.
        tabs.forEach { fragments.beginTransaction().attach(it).commitNow() }
        RxEvents.send(loaded)
        // The ?: 0 treats a tab without an adapter as empty.
        idleUntil { tabs.all { it.view!!.findViewById<RecyclerView>(R.id.recycler).adapter?.itemCount ?: 0 > 0 } }
    }

    @Test
    fun randomMovieComesBackTheSameAfterRecreation() {
        // The main screen is made through build, so closeScreens destroys it as well.
        val main = build(MainActivity::class.java, Intent(app, MainActivity::class.java)).get()
        // The random button is found by its tag, Args.IS_RANDOM.
        main.window.decorView.findViewWithTag<View>(Args.IS_RANDOM).performClick()
        // The intent the random button started builds the movie screen, and recreate later reuses
        // that same intent.
        val random = build(MovieActivity::class.java, next())
        val title = random.get().loadedInfo().text(R.id.textTitle)
        // Two recreations in a row check that the title holds each time, not only after the first.
        for (i in 1..2) {
            random.recreate()
            assertEquals(title, random.get().loadedInfo().text(R.id.textTitle))
        }
    }
}
