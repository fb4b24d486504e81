/*
 * Opens the person screen from the main activity with Trakt id 301 and checks its three pages in
 * turn: info, works and social. The page helper finds the fragment of a given type among the
 * activity's attached fragments and returns its view, so each block reaches its own page's widgets
 * whatever their order in the pager. Every block first waits with idleUntil for content that loads
 * asynchronously, then compares texts. The info and social blocks also check the intents or
 * content that their buttons and tabs bring up.
 */
package com.binaryfork.movies.ui.person

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.ui.social.SocialFragment
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate
import java.time.Period

class PersonActivityTest : AppTest() {

    /**
     * first throws NoSuchElementException when no fragment of type T is attached, and the !!
     * throws when that fragment has no view yet.
     */
    private inline fun <reified T : Fragment> PersonActivity.page(): View =
            supportFragmentManager.fragments.first { it is T }.view!!

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun personShowsInfoWorksAndSocial() {
        val main = start<MainActivity>()
        Intents.startPersonActivity(main, "301")
        val person = startNext(main) as PersonActivity

        // Info: name, age, birthplace and biography, the trailers found for the name, and the two buttons.
        val info = person.page<PersonFragment>()
        val trailers = info.findViewById<ViewGroup>(R.id.youtubeLayout)
        // Trailers are added to youtubeLayout only after their search returns, so the texts below
        // would lack the interview line without this wait.
        idleUntil { trailers.childCount > 0 }
        // The age is computed from today rather than written out, so the expected line stays right
        // as years pass. Period.years counts whole years: a birth on 12 March 1984 gives 39 on 11
        // March 2024 and 40 a day later.
        val age = Period.between(LocalDate.parse("1984-03-12"), LocalDate.now()).years
        assertEquals(listOf("Mara Lindqvist", "AGE $age  BORN Vellby, Sweden\n\n" +
                "Mara Lindqvist is an actress known for quiet, stubborn heroines.", "IMDb", "Wikipedia",
                "Mara Lindqvist on The Quiet Cartographer (2019) - Interview"), texts(info))
        info.findViewById<View>(R.id.buttonImdb).performClick()
        // nextStartedActivity also takes the intent off Robolectric's queue, so the check after
        // the next click sees the Wikipedia intent and not this one.
        assertEquals("http://www.imdb.com/name/nm7000301", shadowOf(person).nextStartedActivity.dataString)
        info.findViewById<View>(R.id.buttonWiki).performClick()
        assertEquals("https://en.wikipedia.org/w/index.php?search=Mara Lindqvist", shadowOf(person).nextStartedActivity.dataString)

        // Works: the movie and show credits, with the role under each title.
        val works = person.page<WorksFragment>().findViewById<RecyclerView>(R.id.recycler)
        // Waiting for exactly four children, not just one, keeps the role list below from being
        // read half filled.
        idleUntil { works.childCount == 4 }
        person.findViewById<ViewPager>(R.id.pager).setCurrentItem(0, false)
        val picture = snap(person.window.decorView, "works")
        // The white title stands on the bar's colour, not on the white page.
        val title = IntArray(2).also { findText(person.findViewById(R.id.toolbar), "Movies")!!.getLocationInWindow(it) }
        // getLocationInWindow gives the top-left corner of the "Movies" text view, and that pixel
        // of the picture must be the toolbar colour.
        assertEquals(person.resources.getColor(R.color.colorPrimary), picture.getPixel(title[0], title[1]))
        // Each works row reads title, newline, role; substringAfter keeps the role, and sorting
        // makes the check independent of row order.
        val roles = texts(works).map { it.substringAfter("\n") }.sorted()
        assertEquals(listOf("Clara Dunn", "Cmdr. Ilse Brandt", "Hanna Voss", "Lena Hart"), roles)

        // Social: Reddit's threads on the name first, then Imgur's from its tab.
        val social = person.page<SocialFragment>()
        val posts = social.findViewById<RecyclerView>(R.id.recycler)
        idleUntil { posts.childCount > 0 }
        // startsWith is used because the row's text goes on past the title and the subreddit and
        // author line.
        assertTrue(texts(posts)[0].startsWith("Mara Lindqvist joins The Lighthouse Accord (2031)\nr/movies by castwatch"))
        findText(social, "Imgur")!!.performClick()
        // The wait also asks for a row holding a text view, so the caption is read only once an
        // Imgur row is bound.
        idleUntil { posts.childCount > 0 && posts.findViewById<TextView>(R.id.text) != null }
        assertEquals("Mara Lindqvist at the Copper Valley premiere", posts.findViewById<TextView>(R.id.text).text.toString())
    }
}
