/*
 * Shows the collection that a TMDb entity belongs to: the collection's image and name go into the
 * child views with ids image and title, and a tap opens that collection's feed. Call init only
 * after those children exist, for example after inflation.
 */
package com.binaryfork.movies.ui.movie.info

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.spanny.R

class CollectionLayout : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Looks up both children on each call. A missing child makes the cast fail.
     */
    fun init(tmdbEntity: TmdbEntity) {
        val image = findViewById(R.id.image) as ImageView
        val title = findViewById(com.binaryfork.movies.R.id.title) as TextView

        // When the collection has no image of its own, the entity's backdrop is used instead.
        val imageUrl = tmdbEntity.belongs_to_collection.imageUrl ?: tmdbEntity.backdropUrl
        ImageLoader.load(context, imageUrl, image)
        title.text = tmdbEntity.belongs_to_collection.name
        // The collection id selects the feed, and the entity's own title is passed along with it.
        setOnClickListener { Intents.startFeedTmdbCollection(context, tmdbEntity.belongs_to_collection.id, tmdbEntity.title) }
    }

}
