/*
 * Screen that shows discover results in a grid and lets the user change the year range and the
 * sort order. onCreate sets up the toolbar, the grid, the range bar and the sort buttons, then
 * starts the first query from the intent extras. Each result list from the presenter replaces the
 * adapter's data through onLoaded. The presenter holds the current sort and years, so a sort
 * button keeps the chosen range. onDestroy detaches the presenter.
 */
package com.binaryfork.movies.ui.discover

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import com.appyvet.rangebar.RangeBar
import com.binaryfork.movies.R
import com.binaryfork.movies.model.tmdb.enumerations.SortBy
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.ui.adapter.AnyMovieListAdapter
import com.binaryfork.movies.util.Extensions.calculateAutoFit
import org.jetbrains.anko.find
import timber.log.Timber

class DiscoverActivity : BaseStatsActivity(), DiscoverPresenter.DiscoverView {

    lateinit var adapter : AnyMovieListAdapter

    /**
     * Built with this activity as its view when the activity is constructed, before onCreate runs.
     */
    val presenter = DiscoverPresenter(this)

    override fun onLoaded(results: List<Any>) {
        Timber.i("loaded " + results.size)
        adapter.setData(results)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.discover_activity)

        setSupportActionBar(find(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)


        find<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        setupRecycler()

        val rangeBar = find<RangeBar>(R.id.rangeBar)
        // The pins start at the presenter's defaults, 2000 to the current year; parseInt throws if
        // either value is null or not a number.
        rangeBar.setRangePinsByValue(Integer.parseInt(presenter.fromYear), Integer.parseInt(presenter.toYear))
        rangeBar.setOnReleaseListener(object : RangeBar.OnReleaseListener {
            override fun onPinReleased(leftPinValue: String?, rightPinValue: String?) {
                // The released pin values become the new year range; the explicit null is stored
                // as the presenter's sortBy and is used by later queries.
                presenter.discoverYears(null, leftPinValue, rightPinValue)
            }
        })


        find<Button>(R.id.buttonDate).setOnClickListener{
            presenter.discoverYears(SortBy.PRIMARY_RELEASE_DATE_ASC)
        }
        find<Button>(R.id.buttonPopular).setOnClickListener{
            presenter.discoverYears(SortBy.POPULARITY_DESC)

        }
        find<Button>(R.id.buttonRevenue).setOnClickListener{
            presenter.discoverYears(SortBy.REVENUE_DESC)
        }
        find<Button>(R.id.buttonTitle).setOnClickListener{
            presenter.discoverYears(SortBy.ORIGINAL_TITLE_ASC)

        }

        setupInitialSearch()
    }

    fun setupRecycler() {
        adapter = AnyMovieListAdapter(this)
        // Posting delays the grid setup until after layout, so the column count is worked out from
        // the measured recycler; onLoaded can fill the adapter before it is attached.
        find<RecyclerView>(R.id.recycler).post({
            val posterCount = find<RecyclerView>(R.id.recycler).calculateAutoFit(R.dimen.poster_width)
            val manager = GridLayoutManager(this, posterCount)

            find<RecyclerView>(R.id.recycler).layoutManager = manager
            find<RecyclerView>(R.id.recycler).adapter = adapter
        })
    }

    fun setupInitialSearch(){
        // A genre extra wins over a keyword extra. With neither extra, no query runs until a
        // control is used. The fallback ids apply only when the extra is present but is not an
        // int.
        if (intent.hasExtra("genre")) {
            title = intent.getStringExtra("genreName")
            presenter.discoverGenres(intent.getIntExtra("genre", 28))
        }else if (intent.hasExtra("keyword")){
            title = intent.getStringExtra("keywordName")
            presenter.discoverKeywords(intent.getIntExtra("keyword", 1))
        }
    }
    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }
}
