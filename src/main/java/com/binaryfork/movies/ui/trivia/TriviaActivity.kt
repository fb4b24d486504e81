/*
 * Shows the IMDb trivia page for a title in a WebView and lets the user share its link. onCreate
 * builds the URL from the IMDB_ID extra, stores it in link and loads it. The share handler later
 * reads that same link along with the FEED_TITLE extra, so onCreate must run before any menu
 * selection. The toolbar's navigation icon acts as back.
 */
package com.binaryfork.movies.ui.trivia

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.analytics.Stat

class TriviaActivity : BaseStatsActivity() {

    /**
     * Assigned only in onCreate; reading it before then throws.
     */
    private lateinit var link: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trivia_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // The title changes only when FEED_TITLE is present; otherwise the default title stays.
        if (intent.getStringExtra(Args.FEED_TITLE) != null) {
            setTitle(intent.getStringExtra(Args.FEED_TITLE))
        }

        val imdbId: String? = intent.getStringExtra(Args.IMDB_ID)
        // A missing IMDB_ID still yields a URL, with the text "null" where the id goes.
        link = "http://www.imdb.com/title/$imdbId/trivia"
        // A plain WebViewClient keeps clicked links loading inside this WebView rather than
        // passing them to a browser.
        findViewById<WebView>(R.id.webview).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.webview).loadUrl(link)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The item is not checked, so any selected menu item shares the text "<title> Trivia: <link>
     * via MovieRoll app".
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        Intents.shareText(this, StringBuilder()
            .append(intent.getStringExtra(Args.FEED_TITLE))
            .append(" Trivia: ")
            .append(link)
            .append(" via MovieRoll app")
            .toString(), "Trivia link")
        Stat.clickShare("Trivia")
        return super.onOptionsItemSelected(item)
    }
}
