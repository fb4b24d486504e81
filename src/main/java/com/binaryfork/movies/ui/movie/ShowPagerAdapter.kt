/*
 * Supplies the four show tabs: cast, seasons, info and social. Its else branches are the social
 * tab itself, so index 3 and any index past it give SocialFragment and the SOCIAL title.
 */
package com.binaryfork.movies.ui.movie

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.binaryfork.movies.ui.episodes.EpisodesFragment
import com.binaryfork.movies.ui.movie.info.InfoFragment
import com.binaryfork.movies.ui.people.PeopleFragment
import com.binaryfork.movies.ui.social.SocialFragment

class ShowPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * getCount returns this, so the pager asks only for indexes 0 to 3.
     */
    var tabCount = 4

    /**
     * Each call builds a new fragment with no arguments; FragmentStatePagerAdapter calls this when
     * a page is first created or restored.
     */
    override fun getItem(i: Int): Fragment {
        when (i) {
            0 -> return PeopleFragment()
            1 -> return EpisodesFragment()
            2 -> return InfoFragment()
            else -> return SocialFragment()
        }
    }


    override fun getCount(): Int {
        return tabCount
    }


    override fun getPageTitle(i: Int): CharSequence {
        when (i) {
            0 -> return "CAST"
            1 -> return "SEASONS"
            2 -> return "TV"
            else -> return "SOCIAL"
        }
    }


}
