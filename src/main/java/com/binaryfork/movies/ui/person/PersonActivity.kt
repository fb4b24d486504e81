/*
 * Hosts a person's three tabbed pages (works, info, social) in a ViewPager under a transparent
 * status bar and a toolbar. The person's trakt id lives in the activity's intent extras. The
 * fragments read it from there, PersonFragment writes it back after loading, and
 * onSaveInstanceState with onCreate carries it through the saved bundle so it survives recreation.
 * Fragments call setToolbarColor through ToolbarActivity to tint the toolbar while scrolling. Back
 * closes an open drawer before leaving.
 */
package com.binaryfork.movies.ui.person

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.ui.BaseActivity
import com.binaryfork.movies.ui.ToolbarActivity
import com.binaryfork.movies.util.Extensions
import com.ogaclejapan.smarttablayout.SmartTabLayout

import timber.log.Timber

class PersonActivity : BaseActivity(), ToolbarActivity {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        Extensions.setStatusBarTransparent(this)
        setContentView(R.layout.movie_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val layout = findViewById<View>(R.id.toolbarLayout) as RelativeLayout
            // The status bar is made transparent, so content draws under it; on Lollipop and above
            // the toolbar block is pushed down by the status bar height so it stays visible.
            layout.y = Extensions.getStatusBarHeight(this@PersonActivity).toFloat()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        val pagerAdapter = PersonPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.pager).adapter = pagerAdapter
        // A limit of 3 covers every other page from any position in a three-tab pager, so no page
        // is destroyed while swiping.
        findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 3
        // Opens on the INFO tab (index 1 in PersonPagerAdapter) rather than WORKS.
        findViewById<ViewPager>(R.id.pager).currentItem = 1
        findViewById<SmartTabLayout>(R.id.tabLayout).setViewPager(findViewById(R.id.pager))

        Timber.i("intent extra " + intent.getStringExtra(Args.TRAKT_ID))
        // On recreation the saved id is written back into the intent, so the fragments that read
        // Args.TRAKT_ID from it find it again.
        savedInstanceState?.let {
            intent.putExtra(Args.TRAKT_ID, it.getString(Args.TRAKT_ID))
        }
    }

    override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    fun setToolbarTitle(title: String) {
        findViewById<Toolbar>(R.id.toolbar).title = title
    }

    override fun getToolbar(): Toolbar = findViewById(R.id.toolbar)

    /**
     * The status bar keeps the alpha and scales each channel by 0.7. For example, 0xFF3F51B5 gives
     * red 63→44, green 81→56, blue 181→126.
     */
    override fun setToolbarColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar gets a darker shade of the toolbar color
            window.statusBarColor = Color.argb(
                    Color.alpha(color),
                    (Color.red(color) * 0.7).toInt(),
                    (Color.green(color) * 0.7).toInt(),
                    (Color.blue(color) * 0.7).toInt())
        }
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(color)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Saves the id that PersonFragment last wrote into the intent, so onCreate can restore it.
        bundle.putString(Args.TRAKT_ID, intent.getStringExtra(Args.TRAKT_ID))
    }
}
