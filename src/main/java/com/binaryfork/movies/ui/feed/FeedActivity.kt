/*
 * Lists movies, shows or users picked by intent extras. onCreate sets up the toolbar and title,
 * shows the progress bar, then setupRecycler picks a layout and asks the presenter to load. The
 * presenter answers through onTmdbListLoaded or onTraktListLoaded, which give the data to the
 * adapter, hide the progress bar and show the empty text when nothing came back. The sort menu
 * reorders the adapter's data, and the presenter is detached in onDestroy.
 */
package com.binaryfork.movies.ui.feed

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.tmdb.enumerations.SortBy
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.BaseActivity
import com.binaryfork.movies.ui.adapter.AnyMovieListAdapter
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.Extensions.calculateAutoFit
import com.binaryfork.movies.util.PaddingItemDecoration

class FeedActivity : BaseActivity(), FeedPresenter.MovieFeed {
    /**
     * Assigned in setupRecycler, which onCreate calls, so load callbacks and menu taps only use it
     * after that.
     */
    lateinit var adapter: AnyMovieListAdapter
    /**
     * Built with the activity as its view when the activity is constructed.
     */
    val presenter: FeedPresenter = FeedPresenter(this)

    override fun onTmdbListLoaded(entities: List<TmdbEntity>) {
        adapter.setData(entities)
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        // The empty text is only ever made visible here; onCreate is the only place that hides it.
        if (entities.size == 0) findViewById<TextView>(R.id.empty).visibility = View.VISIBLE
    }

    override fun onTraktListLoaded(entities: List<Any>, tag: String) {
        adapter.setData(entities)
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        if (entities.size == 0) findViewById<TextView>(R.id.empty).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feed_activity)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { _ -> this.onBackPressed() }
        // Without this extra the activity keeps its default title.
        if (intent.getStringExtra(Args.FEED_TITLE) != null) {
            title = intent.getStringExtra(Args.FEED_TITLE)
        }

        findViewById<TextView>(R.id.empty).visibility = View.GONE
        // The spinner stays until one of the load callbacks hides it.
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

        setupRecycler()
    }


    fun setupRecycler() {
        adapter = AnyMovieListAdapter(this)
        // Following and follower feeds are user lists, so they get a one-column list with 16dp
        // padding between items.
        if (intent.getStringExtra(Args.FEED_TYPE) != null && intent.getStringExtra(Args.FEED_TYPE).equals(Args.TRAKT_FOLLOWING) ||
                intent.getStringExtra(Args.FEED_TYPE) != null && intent.getStringExtra(Args.FEED_TYPE).equals(Args.TRAKT_FOLLOWED)) {
            val manager = LinearLayoutManager(applicationContext)
            adapter.isList = true
            findViewById<RecyclerView>(R.id.recycler).layoutManager = manager
            findViewById<RecyclerView>(R.id.recycler).adapter = adapter
            findViewById<RecyclerView>(R.id.recycler).addItemDecoration(PaddingItemDecoration(AndroidUtils.dp(16f)))
        } else {
            // Posted so the grid is built after the recycler is laid out and has a width, which
            // calculateAutoFit needs to work out how many poster_width columns fit.
            findViewById<RecyclerView>(R.id.recycler).post({
                val posterCount = findViewById<RecyclerView>(R.id.recycler).calculateAutoFit(R.dimen.poster_width)
                val manager = GridLayoutManager(applicationContext, posterCount)
                findViewById<RecyclerView>(R.id.recycler).layoutManager = manager
                findViewById<RecyclerView>(R.id.recycler).adapter = adapter
            })
        }
        val collectionId = intent.getStringExtra(Args.COLLECTION_ID)
        val listType = intent.getStringExtra(Args.FEED_TYPE)
        val userId = intent.getStringExtra(Args.USER_ID)
        val isShow = intent.getBooleanExtra(Args.FEED_ISSHOWS, false)
        // Checked in this order: a collection with a user loads that user's trakt list, a
        // collection alone loads a TMDB collection, then following, followers, and any other feed
        // type loads a trakt list. With none of these extras nothing loads and the spinner stays.
        if (collectionId != null && userId != null) {
            presenter.loadTraktUserList(userId, collectionId)
        } else if (collectionId != null) {
            presenter.loadTmdbCollection(collectionId)
        } else if (intent.getStringExtra(Args.FEED_TYPE) != null && intent.getStringExtra(Args.FEED_TYPE).equals(Args.TRAKT_FOLLOWING)) {
            presenter.loadFollowing(userId)
        }
        else if (intent.getStringExtra(Args.FEED_TYPE) != null && intent.getStringExtra(Args.FEED_TYPE).equals(Args.TRAKT_FOLLOWED)) {
            presenter.loadFollowers(userId)
        } else if (listType != null) {
            // FEED_ISSHOWS picks shows over movies; it defaults to false, so movies.
            presenter.loadTraktList(listType, 60, "", if (isShow) Type.SHOW else Type.MOVIE)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sort, menu)
        return true
    }
    /**
     * Each sort item sorts ascending, by original title, release date or vote average; any other
     * item, such as home, goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_sort_title) {
            adapter.sortTraktData(SortBy.ORIGINAL_TITLE_ASC)
        } else if (id == R.id.action_sort_year) {
            adapter.sortTraktData(SortBy.RELEASE_DATE_ASC)
        } else if (id == R.id.action_sort_rating) {
            adapter.sortTraktData(SortBy.VOTE_AVERAGE_ASC)
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }
    override fun onDestroy() {
        // The presenter is detached before super.onDestroy so it is unhooked from this view while
        // the activity is still being torn down.
        presenter.detach()
        super.onDestroy()
    }

}
