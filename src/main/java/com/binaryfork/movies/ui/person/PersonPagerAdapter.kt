/*
 * Maps tab positions to pages: 0 to WorksFragment/"WORKS", 1 to PersonFragment/"INFO", 2 to
 * SocialFragment/"SOCIAL". Any other index gives SocialFragment and an empty title. The page count
 * comes from tabCount.
 */
package com.binaryfork.movies.ui.person

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.binaryfork.movies.ui.social.SocialFragment

class PersonPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var tabCount = 3

    /**
     * Creates a fresh fragment on each call; FragmentStatePagerAdapter decides when a page needs
     * one.
     */
    override fun getItem(i: Int): Fragment {
        return when (i) {
            0 -> WorksFragment()
            1 -> PersonFragment()
            else -> SocialFragment()
        }
    }

    override fun getCount(): Int = tabCount

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "WORKS"
            1 -> "INFO"
            2 -> "SOCIAL"
            else -> ""
        }
    }
}
