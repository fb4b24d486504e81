/*
 * Checks that a trivia request made from the main screen opens a page titled with the film's name,
 * whose web view loads the trivia URL built from the title id. It also checks that the toolbar's
 * first menu item, Share, sends that URL out through a chooser.
 */
package com.binaryfork.movies.ui.trivia

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.webkit.WebView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TriviaActivityTest : AppTest() {

    @Test
    fun triviaPageOfTheTitleAndItsShareAction() {
        val main = start<MainActivity>()
        Intents.startTriviaActivity(main, "The Glass Orchard", "tt7000101")
        val trivia = startNext(main) as TriviaActivity
        assertEquals("The Glass Orchard", trivia.title)
        val page = "http://www.imdb.com/title/tt7000101/trivia"
        assertEquals(page, shadowOf(trivia.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        val share = trivia.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0)
        assertEquals("Share", share.title)
        // The item goes straight to onOptionsItemSelected, and Robolectric's shadow records the
        // chooser intent it starts instead of showing one.
        trivia.onOptionsItemSelected(share)
        val chooser = shadowOf(trivia).nextStartedActivity
        assertEquals("Trivia link", chooser.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals("The Glass Orchard Trivia: $page via MovieRoll app",
                chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
