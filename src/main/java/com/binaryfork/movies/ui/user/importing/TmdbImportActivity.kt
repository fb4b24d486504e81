/*
 * Shows a TheMovieDB account screen that either takes a login and password or, when a login is
 * already stored, shows how many movies and shows are in the user's lists. The activity is the
 * presenter's view. onCreate checks the stored login in PrefsTmdb. The login button calls
 * presenter.login. Results come back through the TmdbView callbacks: onLogin, onErrorLogin, the
 * six list-loaded methods and onError. Logging out and onError both clear the stored login and
 * session by writing empty strings.
 */
package com.binaryfork.movies.ui.user.importing

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.binaryfork.movies.R
import com.binaryfork.movies.model.tmdb.PrefsTmdb
import com.binaryfork.movies.model.tmdb.entities.RatedMovieEntity
import com.binaryfork.movies.model.tmdb.entities.RatedShowEntity
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.spanny.Spanny

class TmdbImportActivity : BaseStatsActivity(), TmdbPresenter.TmdbView {

    /**
     * The presenter is built with this activity as its view when the activity is constructed, and
     * onDestroy detaches it.
     */
    val presenter = TmdbPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_tmdb_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        title = "TheMovieDB account"
        // With a stored login, loading starts and the screen switches to its logged-in layout
        // without waiting for any result. The spinner stays as the layout set it until
        // tvRatedLoaded or onError hides it.
        if (PrefsTmdb.isLoggedIn()) {
            presenter.loadInfo(PrefsTmdb.getLogin())
            onLogin()
        } else {
            // Logged out: the spinner is hidden and the button is wired to log in.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
            setLoginListener()
        }
    }

    /**
     * The button logs in with the typed login and password, showing the spinner meanwhile.
     */
    private fun setLoginListener() {
        findViewById<Button>(R.id.buttonLogin).setOnClickListener {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            presenter.login(findViewById<EditText>(R.id.textLogin).text.toString(), findViewById<EditText>(R.id.textPassword).text.toString())
        }
    }

    /**
     * Only the password is cleared, so the typed login stays for a retry. The message may be null
     * and is passed to Toast as it is.
     */
    override fun onErrorLogin(message: String?) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        findViewById<EditText>(R.id.textPassword).text.clear()
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onLogin() {
        // The title is read from PrefsTmdb, not from the text field, so it shows whatever login is
        // stored when this runs.
        findViewById<TextView>(R.id.titleLogin).text = PrefsTmdb.getLogin()
        findViewById<Button>(R.id.buttonLogin).text = "Log Out"
        findViewById<EditText>(R.id.textLogin).visibility = View.GONE
        findViewById<EditText>(R.id.textPassword).visibility = View.GONE
        // Logging out clears the stored credentials and restarts this screen in its logged-out state
        findViewById<Button>(R.id.buttonLogin).setOnClickListener {
            PrefsTmdb.putLogin("")
            PrefsTmdb.putSession("")
            finish()
            val intent = Intent(this, TmdbImportActivity::class.java)
            startActivity(intent)
        }
    }

    override fun movieWatchlistLoaded(data: List<TmdbEntity>) {
        // Each loaded callback shows the list size in the accent style, e.g. 12 entries gives
        // "Watchlist movies: 12". Tapping the line opens the feed for that list type. The last
        // argument is false for the movie lists and true for the show lists.
        findViewById<TextView>(R.id.tmdbWatchlist).text = Spanny("Watchlist movies: ").append(data.size.toString(), TextStyleSpan(R.style.Text_ColorAccent))
        findViewById<TextView>(R.id.tmdbWatchlist).setOnClickListener { v -> Intents.startFeedActivity(this, getString(R.string.stats_watchlist), ListType.TMDB_WATCHLIST.toString(), false) }
    }

    override fun moviesRatedLoaded(data: List<RatedMovieEntity>) {
        findViewById<TextView>(R.id.tmdbRated).text = Spanny("Rated movies: ").append(data.size.toString(), TextStyleSpan(R.style.Text_ColorAccent))
        findViewById<TextView>(R.id.tmdbRated).setOnClickListener { v -> Intents.startFeedActivity(this, getString(R.string.stats_rated), ListType.TMDB_RATED.toString(), false) }
    }

    override fun moviesFavoritesLoaded(data: List<TmdbEntity>) {
        findViewById<TextView>(R.id.tmdbFavorite).text = Spanny("Favorite movies: ").append(data.size.toString(), TextStyleSpan(R.style.Text_ColorAccent))
        findViewById<TextView>(R.id.tmdbFavorite).setOnClickListener { v -> Intents.startFeedActivity(this, getString(R.string.favorites), ListType.TMDB_FAV.toString(), false) }
    }

    /**
     * This uses the same list type as the movie watchlist. Only the final true flag selects shows.
     */
    override fun tvWatchlistLoaded(data: List<TmdbEntity>) {
        findViewById<TextView>(R.id.tmdbWatchlistTv).text = Spanny("Watchlist shows: ").append(data.size.toString(), TextStyleSpan(R.style.Text_ColorAccent))
        findViewById<TextView>(R.id.tmdbWatchlistTv).setOnClickListener { v -> Intents.startFeedActivity(this, getString(R.string.stats_watchlist), ListType.TMDB_WATCHLIST.toString(), true) }
    }

    override fun tvFavoritesLoaded(data: List<TmdbEntity>) {
        findViewById<TextView>(R.id.tmdbFavoriteTv).text = Spanny("Favorite shows: ").append(data.size.toString(), TextStyleSpan(R.style.Text_ColorAccent))
        findViewById<TextView>(R.id.tmdbFavoriteTv).setOnClickListener { v -> Intents.startFeedActivity(this, getString(R.string.favorites), ListType.TMDB_FAV.toString(), true) }
    }

    override fun tvRatedLoaded(data: List<RatedShowEntity>) {
        findViewById<TextView>(R.id.tmdbRatedTv).text = Spanny("Rated shows: ").append(data.size.toString(), TextStyleSpan(R.style.Text_ColorAccent))
        findViewById<TextView>(R.id.tmdbRatedTv).setOnClickListener { v -> Intents.startFeedActivity(this, getString(R.string.stats_rated), ListType.TMDB_RATED.toString(), true) }
        // Of the six load callbacks, only this one hides the spinner.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
    }

    /**
     * Any load failure clears the stored login and session, so the next launch of this screen
     * starts logged out, and the button logs in again.
     */
    override fun onError(message: String?) {
        // This puts the logged-out controls back in place. setLoginListener replaces the logout
        // listener that onLogin installed, and both fields become visible again.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        PrefsTmdb.putLogin("")
        PrefsTmdb.putSession("")
        findViewById<Button>(R.id.buttonLogin).text = "Login"
        setLoginListener()
        findViewById<EditText>(R.id.textLogin).visibility = View.VISIBLE
        findViewById<EditText>(R.id.textPassword).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // The presenter is detached before the activity's own teardown runs.
        presenter.detach()
        super.onDestroy()
    }
}
