/*
 * Shows one Trakt list from a user's library as a poster grid. The fragment's TRAKT_LIST argument
 * picks the list, and the host activity's intent gives the user and item type. Once the view
 * exists, setup is posted to the recycler so the column count can be fitted after layout; then the
 * adapter is created and UserFeedPresenter is asked to load. The presenter answers through
 * onTraktListLoaded or onError, which replace the progress indicator with the grid or an empty or
 * error text. The sort menu reorders the loaded data inside the adapter.
 */
package com.binaryfork.movies.ui.library

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.tmdb.enumerations.SortBy
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.adapter.AnyMovieListAdapter
import com.binaryfork.movies.util.Extensions.calculateAutoFit

import kotlinx.android.synthetic.main.layout_feed.*

class LibraryFragment : Fragment(), UserFeedPresenter.UserFeedView {

    // Set only inside the posted block in onViewCreated; onTraktListLoaded and the sort actions
    // read it, so they rely on that block having run first.
    lateinit var adapter: AnyMovieListAdapter

    // Built with this fragment as its view when the fragment is constructed, and detached in
    // onDestroy rather than onDestroyView.
    val presenter = UserFeedPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.layout_feed, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        empty.visibility = View.GONE
        progress.visibility = View.VISIBLE

        // Posting defers grid setup until the recycler has been laid out, so calculateAutoFit
        // sizes columns from poster_width against the real view.
        recycler.post {
            val posterCount = recycler.calculateAutoFit(R.dimen.poster_width)
            val layoutManager = GridLayoutManager(activity, posterCount)
            recycler.layoutManager = layoutManager

            adapter = AnyMovieListAdapter(activity)
            recycler.adapter = adapter

            loadFeed()
        }
    }

    fun loadFeed() {

        val userId = activity.intent.getStringExtra(Args.USER_ID)
        val type = activity.intent.getStringExtra(Args.TYPE)

        val requestUserId: String

        // A null or blank USER_ID falls back to Username.ME, so the same fragment serves the
        // current user's library and another user's.
        requestUserId = when {
            (userId != null && userId.isNotBlank()) -> userId
            else -> Username.ME.toString()
        }

        val traktList = arguments.getString(Args.TRAKT_LIST)
        // An argument matching none of the four list keys starts no load, so the progress
        // indicator stays visible.
        when (traktList) {
            Args.TRAKT_RATED -> {
                val userRatingType = Type.fromString(type)
                presenter.loadRated(requestUserId, userRatingType)
            }
            Args.TRAKT_WATCHLIST -> {
                val watchListType = Type.fromString(type)
                presenter.loadWatchlist(requestUserId, watchListType)
            }
            Args.TRAKT_COLLECTION -> {
                val collectionType = Type.fromString(type)
                presenter.loadCollection(requestUserId, collectionType)
            }
            Args.TRAKT_WATCHED -> {
                val watchedType = Type.fromString(type)
                presenter.loadWatched(requestUserId, watchedType)
            }
        }

    }

    override fun onTraktListLoaded(entities: List<Any>) {
        adapter.setData(entities)
        progress.visibility = View.GONE

        // The empty text is only ever shown here, never hidden; it starts hidden in onViewCreated.
        if (entities.isEmpty()) {
            empty.visibility = View.VISIBLE
        }
    }

    override fun onError(message: String?) {
        progress.visibility = View.GONE
        empty.visibility = View.VISIBLE
        // A null message appears as the literal text "null" through the string template.
        empty.text = "Connection error $message"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.sort, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    // Each sort choice reorders the adapter's loaded data in place and returns true to consume the
    // event; all three orders are ascending.
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_sort_title -> {
            adapter.sortTraktData(SortBy.ORIGINAL_TITLE_ASC)
            true
        }
        R.id.action_sort_year -> {
            adapter.sortTraktData(SortBy.RELEASE_DATE_ASC)
            true
        }
        R.id.action_sort_rating -> {
            adapter.sortTraktData(SortBy.VOTE_AVERAGE_ASC)
            true
        }
        // This approach uses super.onOptionsItemSelected() to indicate that the
        // OnMenuItemClick method did not consume the call because the event was not
        // for this button
        else -> {
            super.onOptionsItemSelected(item)
        }
    }
}
