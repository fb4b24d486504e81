/*
 * Holds one backdrop cell whose inflated layout root is itself the ImageView, which bind fills
 * from the backdrop-sized URL.
 */
package com.binaryfork.movies.ui.gallery

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.tmdb.entities.Image
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents

class VHBackdrop(inflater: LayoutInflater, viewGroup: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.vh_backdrop, viewGroup, false)) {

    fun bind(image: Image) {
        // The cast requires the root view of vh_backdrop to be an ImageView.
        ImageLoader.load(itemView.context, image.backdropUrl(), itemView as ImageView)
        // Clicking opens the original-size image.
        itemView.setOnClickListener { Intents.startImageActivity(itemView.context, image.originalUrl()) }
    }
}
