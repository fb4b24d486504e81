/*
 * Connects a search screen to SearchPresenter: the query field and the tab bar give it the text
 * and the type, and the presenter calls onLoaded with results for the grid adapter. The presenter
 * is created along with the activity and detached in onDestroy.
 */
package com.binaryfork.movies.ui.search

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.ui.adapter.AnyMovieListAdapter

/**
 * Searches Trakt by title, for movies or for shows; the "title" extra, when given, is searched at
 * once.
 */
class SearchActivity : BaseStatsActivity(), SearchPresenter.SearchView {
    lateinit var adapter: AnyMovieListAdapter
    /**
     * Created when the activity is constructed, so it already exists when onCreate wires the
     * listeners to it.
     */
    val presenter = SearchPresenter(this)

    override fun onLoaded(results: List<Any>) {
        adapter.setData(results)
        // The empty label follows each result set, so a later non-empty search hides it again.
        findViewById<TextView>(R.id.empty).visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        adapter = AnyMovieListAdapter(this)
        // Results show as a grid of three columns.
        findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        val tabs = findViewById<TabLayout>(R.id.tabs)
        // Tab order matters: the listener below maps position 0 to MOVIE and any other position to
        // SHOW.
        tabs.addTab(tabs.newTab().setText(R.string.movies))
        tabs.addTab(tabs.newTab().setText(R.string.shows))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only a change of tab switches the type; reselecting the current tab does
                // nothing.
                presenter.changeType(if (tab.position == 0) Type.MOVIE else Type.SHOW)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        val query = findViewById<EditText>(R.id.query)
        // Any editor action runs the search, not only the search key, and returning true consumes
        // it.
        query.setOnEditorActionListener { view, _, _ ->
            presenter.searchTraktByTitle(view.text.toString())
            true
        }
        // A title passed in the intent fills the field and is searched with whatever type the
        // presenter holds.
        val title: String? = intent.getStringExtra("title")
        if (title != null) {
            query.setText(title)
            presenter.searchTraktByTitle(title)
        }
    }

    override fun onDestroy() {
        // Pairs with the presenter created above; it is detached while the activity is destroyed,
        // before super.onDestroy().
        presenter.detach()
        super.onDestroy()
    }
}
