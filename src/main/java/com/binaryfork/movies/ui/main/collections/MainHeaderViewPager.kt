/*
 * Drives a header carousel: the adapter builds one image page per collection item and, once
 * setupIndicator has run, mirrors the selected page in a row of dot views. setupIndicator inflates
 * one dot per item into the indicator, registers this object as the pager's page-change listener
 * and marks page 0 as selected. onPageSelected shrinks the dot at currentPage and enlarges the dot
 * at the new position, so currentPage must always name the dot last enlarged. Tapping a page
 * starts that item's trakt list feed and passes its title to Stat.openCollection.
 */
package com.binaryfork.movies.ui.main.collections

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import com.binaryfork.movies.R
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.analytics.Stat

class MainHeaderViewPager(private val context: Context, private val items: List<CollectionItem>) : PagerAdapter(), ViewPager.OnPageChangeListener {
    /**
     * Index of the dot shown enlarged; because it starts at 0, the first onPageSelected(0) shrinks
     * and then re-grows the same dot, and the later animation wins, leaving dot 0 enlarged.
     */
    var currentPage: Int = 0

    /**
     * Set only in setupIndicator, and onPageSelected reads both, so a page change before setup
     * throws UninitializedPropertyAccessException.
     */
    lateinit var indicator: ViewGroup
    lateinit var viewPager: ViewPager

    val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setupIndicator(indicator: ViewGroup, viewPager: ViewPager) {
        this.indicator = indicator
        this.viewPager = viewPager
        // One dot per item, added in order, so dot index i matches page index i, which
        // onPageSelected relies on when it calls getChildAt.
        for (i in 0..items.size - 1) {
            val dot = inflater.inflate(R.layout.main_view_dot, indicator, false)
            indicator.addView(dot)
        }
        viewPager.addOnPageChangeListener(this)
        onPageSelected(0)
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // Each page is a new ImageView; the click handler below reads items[position] at tap time.
        val view = inflater.inflate(R.layout.main_collection, collection, false) as ImageView
        ImageLoader.load(context, items[position].image, view)
        view.setOnClickListener {
            Intents.startFeedTraktList(context, items[position].trakt_collection, items[position].trakt_user, items[position].title)
            Stat.openCollection(items[position].title)
        }
        // The view is added here and also returned as the page key, so isViewFromObject can match
        // it by identity and destroyItem can remove it.
        collection.addView(view)
        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getPageTitle(position: Int): CharSequence {
        return items[position].title
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        val anim = ScaleAnimation(
                1.5f, 1.0f,
                1.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 200
        anim.fillAfter = true
        // fillAfter keeps each dot at its final scale after the 200 ms run, and scaling about its
        // own centre keeps it in place; e.g. moving from page 1 to page 3 shrinks dot 1 from 1.5x
        // to 1x and grows dot 3 from 1x to 1.5x.
        indicator.getChildAt(currentPage).startAnimation(anim)

        val anim2 = ScaleAnimation(
                1.0f, 1.5f,
                1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        anim2.duration = 200
        anim2.fillAfter = true
        indicator.getChildAt(position).startAnimation(anim2)
        currentPage = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
