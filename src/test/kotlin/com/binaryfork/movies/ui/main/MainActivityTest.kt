/*
 * Exercises the home screen against the test server. It covers the header rows of movies, shows
 * and Reddit threads, the collections carousel and its dot indicator, and the list choices saved
 * in Prefs. It also covers the header buttons that start other screens and the rate prompt driven
 * by the launch count. Each test starts MainActivity, waits with idleUntil for the asynchronous
 * rows to fill, then reads views or the intents the activity started. Started intents are taken
 * off the activity's shadow queue, so each click is checked before the next one queues another.
 */
package com.binaryfork.movies.ui.main

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.ScaleAnimation
import com.binaryfork.movies.Args
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.youtube.YoutubePlaylist
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

class MainActivityTest : AppTest() {

    /**
     * Takes the next intent this activity started off Robolectric's queue; it is null when nothing
     * was started, which the carousel test relies on.
     */
    private fun started(main: MainActivity) = shadowOf(main).nextStartedActivity

    /**
     * Titles of the visible items of the last shown popup menu, in menu order; items left hidden,
     * such as one that needs a login, are skipped.
     */
    private fun popupItems(): List<String> = ShadowPopupMenu.getLatestPopupMenu().menu
            .let { menu -> (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() } }

    /**
     * Runs the item with this id in the latest popup menu, as a tap on it would.
     */
    private fun choose(id: Int) = ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(id, 0)

    @Test
    fun mainScreenFillsItsRowsFromTheServer() {
        val main = start<MainActivity>()
        val header = main.mainHeader
        // Every row and the carousel adapter load on their own, so the test waits until all of
        // them have content before asserting.
        idleUntil {
            header.horizontalList.childCount > 0 && header.horizontalListSecond.childCount > 0 &&
                    header.horizontalListThird.childCount > 0 && main.adapter.data.size > 0 &&
                    header.headerRecycler.adapter != null
        }
        // Movies: TMDb's popular list; shows: Trakt's trending ones; Reddit's top threads; the
        // channel's uploads; the collections, one dot each.
        assertEquals(listOf("Paper Comets", "Nine Small Moons", "Iron Meadow"), texts(header.horizontalList).take(3))
        assertEquals(listOf("Copper Valley", "Northbound Line", "The Understudy"), texts(header.horizontalListSecond))
        assertEquals(4, header.horizontalListThird.childCount)
        assertEquals("Nine Small Moons (2030) Teaser Trailer", (main.adapter.data[0] as YoutubePlaylist.Item).snippet.title)
        assertEquals(3, header.itemView.findViewById<ViewGroup>(R.id.viewPagerIndicator).childCount)

        // A Reddit thread's text opens its comments, its picture the post.
        val thread = (0 until 4).map { header.horizontalListThird.getChildAt(it) }.first { texts(it)[0].startsWith("Paper") }
        thread.findViewById<View>(R.id.text).performClick()
        // Only the path of the comments link is compared, so its scheme and host are not checked
        // here.
        assertEquals("/r/movies/comments/r1a002/paper_comets_2017_is_the_best_family_film_in_years/", started(main).data!!.path)
        thread.findViewById<View>(R.id.image).performClick()
        assertEquals(Uri.parse("https://i.redd.it/papercomets.jpg"), started(main).data)
    }

    @Test
    fun carouselCentresASideCardThenOpensItsList() {
        val main = start<MainActivity>()
        val carousel = main.mainHeader.headerRecycler
        idleUntil { carousel.childCount > 0 }
        val cards = (0 until carousel.childCount).map { carousel.getChildAt(it) }
        // A card counts as centred when its horizontal midpoint equals the carousel's midpoint,
        // both computed with integer division; single fails unless exactly one card matches.
        fun centred() = cards.single { (it.left + it.right) / 2 == carousel.width / 2 }
        // The first card lying wholly right of the centred one, captured before any click so that
        // the reference stays fixed.
        val side = cards.first { it.left >= centred().right }
        side.performClick()
        // Tapping a card that is not centred only scrolls it into the middle, so no screen starts.
        assertNull(started(main))
        // One second of main-looper time lets the smooth scroll and the dot animations run to
        // their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertSame(side, centred())
        // The second collection's dot is the enlarged one.
        val dots = main.mainHeader.itemView.findViewById<ViewGroup>(R.id.viewPagerIndicator)
        // ScaleAnimation keeps its target x scale in the private field mToX, which is read here by
        // reflection.
        val field = ScaleAnimation::class.java.getDeclaredField("mToX").apply { isAccessible = true }
        // The first dot is scaled back to 1, the second is enlarged to 1.6, and the third was
        // never animated, so its animation is null.
        assertEquals(listOf(1f, 1.6f, null), (0..2).map { (dots.getChildAt(it).animation as ScaleAnimation?)?.let { a -> field.get(a) } })

        // Now that it is centred, the same card opens its collection's feed.
        side.performClick()
        val feed = startNext(main)
        idleUntil { texts(feed.findViewById(R.id.recycler)).isNotEmpty() }
        assertEquals("Family Night", feed.title)
        assertTrue(texts(feed.findViewById(R.id.recycler)).containsAll(listOf("Paper Comets", "Harbor Lights")))
    }

    @Test
    fun listButtonChoiceIsSavedAndReloadsTheRow() {
        val main = start<MainActivity>()
        val header = main.mainHeader
        idleUntil { header.horizontalList.childCount > 0 }
        // The popular row as first loaded, used as the baseline whose change signals that the
        // trending row has arrived.
        val popular = texts(header.horizontalList)
        header.buttonList.performClick()
        assertEquals(listOf("Popular", "Trending", "Box office", "Anticipated", "New DVD"), popupItems())
        choose(R.id.list_trending)
        idleUntil { texts(header.horizontalList) != popular }
        val trending = texts(header.horizontalList)
        // One mixed list compares the first two titles and the row size, six, in a single
        // assertion.
        assertEquals(listOf("Paper Comets", "Salt and Static", 6), trending.take(2) + trending.size)
        assertEquals("Trending Movies View all", header.moviesTitle.text.toString())
        // Shows have no box office or DVD list, and "My" needs a Trakt login.
        header.buttonListSecond.performClick()
        assertEquals(listOf("Popular", "Trending", "Anticipated"), popupItems())

        // The next start keeps the choice.
        val again = start<MainActivity>().mainHeader
        idleUntil { again.horizontalList.childCount > 0 }
        assertEquals("Trending Movies View all", again.moviesTitle.text.toString())
        assertEquals(trending, texts(again.horizontalList).take(6))
    }

    @Test
    fun signedInTheShowsButtonOffersMyShows() {
        PrefsTrakt.putTraktToken("token")
        val header = start<MainActivity>().mainHeader
        idleUntil { header.horizontalListSecond.childCount > 0 }
        header.buttonListSecond.performClick()
        assertEquals(listOf("Popular", "Trending", "Anticipated", "My"), popupItems())
        choose(R.id.list_my_shows)
        idleUntil { header.horizontalListSecond.childCount == 2 }
        assertEquals(listOf("Copper Valley", "Northbound Line"), texts(header.horizontalListSecond))
        assertEquals("My Shows View all", header.moviesTitleSecond.text.toString())
        // The shows choice is persisted in Prefs under this value.
        assertEquals("TRAKT_MY_SHOWS", Prefs.showList)
    }

    @Test
    fun viewAllAndTheHeaderButtonsOpenTheirScreens() {
        val main = start<MainActivity>()
        val header = main.mainHeader
        // Finds views in the header by their text, so buttons are picked by label; index 0 throws
        // if none matches.
        fun button(text: String) = ArrayList<View>().also { header.itemView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }[0]
        idleUntil { header.horizontalList.childCount > 0 }

        header.moviesTitleSecond.performClick()
        started(main).let {
            // The default false for FEED_ISSHOWS means a missing extra fails the expected true.
            assertEquals(listOf("Trending", "TRENDING", true), listOf(it.getStringExtra(Args.FEED_TITLE),
                    it.getStringExtra(Args.FEED_TYPE), it.getBooleanExtra(Args.FEED_ISSHOWS, false)))
        }
        button("Box office").performClick()
        started(main).let {
            // Here the default is true, so a missing extra fails the expected false instead of
            // passing on the default.
            assertEquals(listOf("Box office", "BOXOFFICE", false), listOf(it.getStringExtra(Args.FEED_TITLE),
                    it.getStringExtra(Args.FEED_TYPE), it.getBooleanExtra(Args.FEED_ISSHOWS, true)))
        }
        button("Random").performClick()
        assertTrue(started(main).getBooleanExtra(Args.IS_RANDOM, false))
        button("Years").performClick()
        assertEquals("com.binaryfork.movies.ui.discover.DiscoverActivity", started(main).component!!.className)
        // Recommended shows once signed in.
        assertEquals(View.GONE, header.buttonRecommend.visibility)
        PrefsTrakt.putTraktToken("token")
        // The login event makes the header look at the token again; the button turns visible
        // asynchronously, hence idleUntil.
        RxEvents.send(RxEvents.LoginEvent())
        idleUntil { header.buttonRecommend.visibility == View.VISIBLE }
        header.buttonRecommend.performClick()
        assertEquals("com.binaryfork.movies.ui.recommend.RecommendActivity", started(main).component!!.className)

        // The movies title opens the feed of the movies row's default list, Popular.
        header.moviesTitle.performClick()
        val feed = startNext(main)
        idleUntil { texts(feed.findViewById(R.id.recycler)).isNotEmpty() }
        assertEquals("Popular", feed.title)
        assertEquals("Paper Comets", texts(feed.findViewById(R.id.recycler))[0])
    }

    @Test
    fun ratePromptOnEveryFifthLaunch() {
        fun launch(): View = start<MainActivity>().findViewById(R.id.rateLayout)
        // Prefs.addLaunch moves the launch counter, so each following start lands on a chosen
        // launch number.
        Prefs.addLaunch(3)
        assertEquals(View.GONE, launch().visibility)
        // Fifth: Later hides it for now.
        launch().let {
            assertEquals(View.VISIBLE, it.visibility)
            it.findViewById<View>(R.id.rateLater).performClick()
            assertEquals(View.GONE, it.visibility)
        }
        // Tapping the rate text hides the prompt and starts the store page, which is checked after
        // the prompt hides.
        Prefs.addLaunch(9)
        launch().let {
            it.findViewById<View>(R.id.rateText).performClick()
            assertEquals(View.GONE, it.visibility)
        }
        assertEquals("market://details?id=com.binaryfork.movies",
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        Prefs.addLaunch(14)
        launch().findViewById<View>(R.id.rateCancel).performClick()
        // After Cancel the prompt stays hidden, even on a later launch that would otherwise show
        // it.
        Prefs.addLaunch(19)
        assertEquals(View.GONE, launch().visibility)
    }
}
