/*
 * Builds the small views for a title's info screen: a text label per genre or keyword and a card
 * for a related TmdbEntity. Each is inflated against the given parent for its layout params but
 * not attached, so the caller adds it.
 */
package com.binaryfork.movies.ui.movie.info

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.tmdb.entities.Genre
import com.binaryfork.movies.model.tmdb.entities.Keyword
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.ui.adapter.VHAnyMovie

object InfoViewInflater {

    fun inflateGenreView(activity: Activity, genre: Genre, parent: ViewGroup): View {
        // The layout's root must be a TextView or the cast throws.
        val genreTextView = activity
            .layoutInflater
            .inflate(R.layout.movie_layout_genre, parent, false) as TextView

        genreTextView.text = genre.name
        return genreTextView
    }

    fun inflateKeywordView(activity: Activity, keyword: Keyword, parent: ViewGroup): View {
        val keywordTextView = activity
            .layoutInflater
            .inflate(R.layout.movie_layout_keyword, parent, false) as TextView

        keywordTextView.text = keyword.name
        return keywordTextView
    }

    fun inflateMovieView(activity: Activity, parent: ViewGroup,
                         tmdbEntity: TmdbEntity): View {
        // The holder is only used to inflate and bind; just its root view is returned.
        val holder = VHAnyMovie(activity.layoutInflater, parent)
        holder.bind(tmdbEntity)
        return holder.itemView
    }
}
