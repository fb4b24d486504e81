/*
 * Hosts the user's library as four swipeable tabs, titled from an optional USER_ID extra and
 * opened on the tab named by an optional listType extra. The pager gets a LibraryPagerAdapter and
 * keeps up to three pages on each side alive, so all four tabs stay built while switching. Only
 * then is the pager linked to the TabLayout.
 */
package com.binaryfork.movies.ui.library

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.ui.BaseStatsActivity

class LibraryActivity : BaseStatsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.library_activity)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        val userId = intent.getStringExtra(Args.USER_ID)

        // No USER_ID extra means the current user's own library; otherwise an id of x gives the
        // title "x's Library".
        if (userId == null) {
            title = "My Library"
        } else {
            title = "$userId's Library"
        }

        // Create an adapter that knows which fragment should be shown on each page
        val adapter = LibraryPagerAdapter(supportFragmentManager)

        // Add the adapter to the pager
        (findViewById(R.id.pager) as ViewPager).adapter = adapter
        (findViewById(R.id.pager) as ViewPager).offscreenPageLimit = 3

        val listType = intent.getStringExtra("listType")

        // These indices follow LibraryPagerAdapter's page order: watchlist 0, rated 1, seen 2,
        // collection 3. A missing or unmatched listType leaves the pager on page 0.
        if (listType != null) {
            when {
                listType == ListType.USER_WATCHLIST.toString() -> (findViewById(R.id.pager) as ViewPager).currentItem = 0
                listType == ListType.USER_RATED.toString() -> (findViewById(R.id.pager) as ViewPager).currentItem = 1
                listType == ListType.USER_SEEN.toString() -> (findViewById(R.id.pager) as ViewPager).currentItem = 2
                listType == ListType.USER_COLLECTION.toString() -> (findViewById(R.id.pager) as ViewPager).currentItem = 3
            }
        }

        // Give the TabLayout the ViewPager
        (findViewById(R.id.tabLayout) as TabLayout).setupWithViewPager(findViewById(R.id.pager) as ViewPager)

    }

}
