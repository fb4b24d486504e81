/*
 * Inflates and binds one VHAnyMovie per list item, appending each view to the layout in list
 * order; an empty list adds nothing.
 */
package com.binaryfork.movies.ui.main

import android.app.Activity
import android.view.ViewGroup

import com.binaryfork.movies.ui.adapter.VHAnyMovie

object MovieList {
    fun addMoviesToLayout(movies: List<Any>, activity: Activity, layout: ViewGroup) {
        for (movie in movies) {
            val vhMovie = VHAnyMovie(activity.layoutInflater, layout, true)
            vhMovie.bind(movie)
            layout.addView(vhMovie.itemView)
        }
    }
}
