package com.binaryfork.movies.ui.main

import android.view.ViewGroup
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.model.youtube.YoutubePlaylist
import org.junit.Assert.assertEquals
import org.junit.Test

class MainActivityTest : AppTest() {

    @Test
    fun mainScreenFillsItsRowsFromTheServer() {
        val main = start<MainActivity>()
        val header = main.mainHeader
        idleUntil {
            header.horizontalList.childCount > 0 && header.horizontalListSecond.childCount > 0 &&
                    header.horizontalListThird.childCount > 0 && main.adapter.data.size > 0 &&
                    header.headerRecycler.adapter != null
        }
        // Movies: TMDb's popular list; shows: Trakt's trending ones; Reddit's top threads; the
        // channel's uploads; the collections, one dot each.
        assertEquals(listOf("Paper Comets", "Nine Small Moons", "Iron Meadow"), texts(header.horizontalList).take(3))
        assertEquals(listOf("Copper Valley", "Northbound Line", "The Understudy"), texts(header.horizontalListSecond))
        assertEquals(4, header.horizontalListThird.childCount)
        assertEquals("Nine Small Moons (2030) Teaser Trailer", (main.adapter.data[0] as YoutubePlaylist.Item).snippet.title)
        assertEquals(3, header.itemView.findViewById<ViewGroup>(R.id.viewPagerIndicator).childCount)
    }
}
