/*
 * Supplies the three movie tabs, cast, movie info and social, building a new fragment on each
 * getItem call. getCount returns tabCount, so items and titles must stay in step with it.
 */
package com.binaryfork.movies.ui.movie

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.binaryfork.movies.ui.movie.info.InfoFragment
import com.binaryfork.movies.ui.people.PeopleFragment
import com.binaryfork.movies.ui.social.SocialFragment

class MoviePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Only indexes 0 to 2 have real pages; a larger value would add blank Fragment pages with
     * empty titles.
     */
    var tabCount = 3

    override fun getItem(i: Int): Fragment {
        when (i) {
            0 -> return PeopleFragment()
            1 -> return InfoFragment()
            2 -> return SocialFragment()
            else -> return Fragment()
        }
    }


    override fun getCount(): Int {
        return tabCount
    }


    override fun getPageTitle(i: Int): CharSequence {
        when (i) {
            0 -> return "CAST"
            1 -> return "MOVIE"
            2 -> return "SOCIAL"
            else -> return ""
        }
    }


}
