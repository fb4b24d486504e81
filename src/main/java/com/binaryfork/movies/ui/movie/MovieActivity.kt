/*
 * Sets up a detail screen whose tabs come from one of two fragment pager adapters, picked by the
 * TYPE intent extra. onCreate makes the status bar transparent, on Lollipop and later moves the
 * toolbar down by the status bar height, and wires the toolbar's navigation button to
 * onBackPressed. A show gets ShowPagerAdapter opening on page 2, anything else MoviePagerAdapter
 * opening on page 1, so both start on the InfoFragment tab. getToolbar and setToolbarColor expose
 * the toolbar through ToolbarActivity.
 */
package com.binaryfork.movies.ui.movie

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.widget.RelativeLayout

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.BaseActivity
import com.binaryfork.movies.ui.ToolbarActivity
import com.binaryfork.movies.util.Extensions
import com.ogaclejapan.smarttablayout.SmartTabLayout

class MovieActivity : BaseActivity(), ToolbarActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Extensions.setStatusBarTransparent(this)
        setContentView(R.layout.movie_activity)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        // Offsets the toolbar layout by the status bar height so it sits below the bar made
        // transparent above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (findViewById(R.id.toolbarLayout) as RelativeLayout).y = Extensions.getStatusBarHeight(this).toFloat()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener { onBackPressed() }

        // A missing TYPE extra fails the comparison and so picks the movie adapter, as does any
        // value other than Type.SHOW.
        val pagerAdapter: FragmentStatePagerAdapter = if (intent.getStringExtra(Args.TYPE) != null && intent.getStringExtra(Args.TYPE) == Type.SHOW.toString()) {
            ShowPagerAdapter(supportFragmentManager)
        } else {
            MoviePagerAdapter(supportFragmentManager)
        }

        (findViewById(R.id.pager) as ViewPager).offscreenPageLimit = 4
        (findViewById(R.id.pager) as ViewPager).setAdapter(pagerAdapter)
        // Same test as above so the start page matches the chosen adapter: InfoFragment is index 2
        // in ShowPagerAdapter and index 1 in MoviePagerAdapter.
        if (intent.getStringExtra(Args.TYPE) != null && intent.getStringExtra(Args.TYPE) == Type.SHOW.toString()) {
            (findViewById(R.id.pager) as ViewPager).setCurrentItem(2)
        } else {
            (findViewById(R.id.pager) as ViewPager).setCurrentItem(1)
        }
        (findViewById(R.id.tabLayout) as SmartTabLayout).setViewPager(findViewById(R.id.pager) as ViewPager)
    }

    fun setToolbarTitle(title: String) {
        (findViewById(R.id.toolbar) as Toolbar).title = title
    }

    override fun getToolbar(): Toolbar {
        return (findViewById(R.id.toolbar) as Toolbar)
    }

    override fun setToolbarColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Darkens each RGB channel to 70% and keeps alpha; e.g. 0xFF3366CC gives red 51 to 35,
            // green 102 to 71, blue 204 to 142, as toInt truncates.
            window.setStatusBarColor(Color.argb(Color.alpha(color), (Color.red(color) * 0.7).toInt(), (Color.green(color) * 0.7).toInt(), (Color.blue(color) * 0.7).toInt()))
        }
        (findViewById(R.id.toolbar) as Toolbar).setBackgroundColor(color)
    }
}
