/*
 * Supplies the library pager with four LibraryFragment pages in the order watchlist, rated,
 * watched, collection, each told its Trakt list through a TRAKT_LIST argument. Page titles use the
 * same positions, with the watched list labelled SEEN.
 */
package com.binaryfork.movies.ui.library

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.binaryfork.movies.Args

class LibraryPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * getCount returns this value, so it must stay within the four positions getItem handles; any
     * higher position gets a blank Fragment and an empty title.
     */
    var tabCount = 4

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                val frg = LibraryFragment()
                val b = Bundle()
                b.putString(Args.TRAKT_LIST, Args.TRAKT_WATCHLIST)
                frg.arguments = b
                frg
            }
            1 -> {
                val frg = LibraryFragment()
                val b = Bundle()
                b.putString(Args.TRAKT_LIST, Args.TRAKT_RATED)
                frg.arguments = b
                return frg
            }
            2 -> {
                val frg = LibraryFragment()
                val b = Bundle()
                b.putString(Args.TRAKT_LIST, Args.TRAKT_WATCHED)
                frg.arguments = b
                return frg
            }
            3 -> {
                val frg = LibraryFragment()
                val b = Bundle()
                b.putString(Args.TRAKT_LIST, Args.TRAKT_COLLECTION)
                frg.arguments = b
                return frg
            }
            else -> Fragment()
        }
    }

    override fun getCount(): Int = tabCount

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> "WATCHLIST"
        1 -> "RATED"
        2 -> "SEEN"
        3 -> "COLLECTED"
        else -> ""
    }
}
