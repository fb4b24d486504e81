/*
 * Feeds Image entries into a RecyclerView using VHPoster rows. It has the same shape as
 * BackdropAdapter apart from the holder type.
 */
package com.binaryfork.movies.ui.gallery

import android.content.Context
import android.view.ViewGroup

import com.binaryfork.movies.model.tmdb.entities.Image
import com.binaryfork.movies.ui.adapter.BaseRecyclerAdapter

class PosterAdapter(context: Context) : BaseRecyclerAdapter<Image, VHPoster>(context) {

    override fun onCreateItemVH(parent: ViewGroup): VHPoster? {
        return VHPoster(inflater, parent)
    }

    override fun onBindViewHolder(holder: VHPoster, position: Int) {
        // Binds by raw position into data.
        holder.bind(data[position])
    }
}
