/*
 * Drives the Trakt sign-in through AuthActivity's web view without loading real pages. It reads
 * the state parameter from the URL the web view loaded first. It then hands redirect URLs straight
 * to the view's WebViewClient. Success is judged by the stored token and by MainActivity's drawer
 * and header; failure by the toast and the activity staying open.
 */
package com.binaryfork.movies.ui.account

import android.net.Uri
import android.support.design.widget.NavigationView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AuthActivityTest : AppTest() {

    /**
     * Prefix of every redirect fed to the client; the tests append a path segment and a state
     * query to it.
     */
    private val redirect = "https://api-v2launch.trakt.tv/oauth/authorize/"

    /** The drawer header opens the sign-in page; Trakt's redirect with the code and state signs in. */
    @Test
    fun signInFromTheDrawerShowsTheAccount() {
        val main = start<MainActivity>()
        val nav = main.findViewById<NavigationView>(R.id.nav_view)
        // Signed out, the profile item and the recommend button start hidden, so seeing them later
        // proves the sign-in reached the main screen.
        assertFalse(nav.menu.findItem(R.id.profile).isVisible)
        assertEquals(View.GONE, main.mainHeader.buttonRecommend.visibility)

        nav.getHeaderView(0).performClick()
        val auth = startNext(main) as AuthActivity
        val webview = auth.findViewById<WebView>(R.id.webview)
        // The state comes from the page the web view actually loaded, so only a redirect that
        // echoes this value is accepted; any other value counts as forged.
        val state = Uri.parse(shadowOf(webview).lastLoadedUrl).getQueryParameter("state")
        val client = shadowOf(webview).webViewClient

        // The sign-in page's own links load in the view; a redirect with another state is consumed
        // but exchanges nothing.
        assertFalse(client.shouldOverrideUrlLoading(webview, "https://api-v2launch.trakt.tv/auth/signin"))
        assertTrue(client.shouldOverrideUrlLoading(webview, redirect + "c0de?state=forged"))
        // Waits a fixed second so that an exchange wrongly started by the forged redirect would
        // have finished before the token is checked.
        idleForASecond()
        assertNull(PrefsTrakt.getTraktToken())
        assertFalse(auth.isFinishing)

        assertTrue(client.shouldOverrideUrlLoading(webview, redirect + "c0de?state=$state"))
        val name = nav.getHeaderView(0).findViewById<TextView>(R.id.name)
        // The drawer header gets the account's name only after the sign-in completes, so the test
        // polls for the text instead of asserting at once.
        idleUntil { name.text.toString() == "Robin Vale\nreel_wanderer" }
        assertTrue(PrefsTrakt.isLoggedIn())
        assertTrue(auth.isFinishing)
        assertTrue(nav.menu.findItem(R.id.profile).isVisible)
        assertTrue(nav.menu.findItem(R.id.user_lists).isVisible)
        idleUntil { main.mainHeader.buttonRecommend.visibility == View.VISIBLE }
    }

    /** A token exchange that fails, with Trakt's service down, says so and leaves the user signed out. */
    @Test
    fun aFailedTokenExchangeShowsTheErrorAndStaysSignedOut() {
        // Only the token exchange fails; the sign-in page and its state still load, so the
        // redirect below is valid and the failure comes from the exchange alone.
        server.failing = "/api-v2launch.trakt.tv/oauth/token"
        val auth = start<AuthActivity>()
        val webview = auth.findViewById<WebView>(R.id.webview)
        val state = Uri.parse(shadowOf(webview).lastLoadedUrl).getQueryParameter("state")
        assertTrue(shadowOf(webview).webViewClient.shouldOverrideUrlLoading(webview, redirect + "c0de?state=$state"))
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Error HTTP 503 Service Unavailable", ShadowToast.getTextOfLatestToast())
        assertNull(PrefsTrakt.getTraktToken())
        // Unlike the successful path, where isFinishing turns true, the activity stays open after
        // the failed exchange.
        assertFalse(auth.isFinishing)
    }
}
