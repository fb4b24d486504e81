/*
 * Feeds a list of Image entries into a RecyclerView, giving each row a VHBackdrop that draws its
 * image.
 */
package com.binaryfork.movies.ui.gallery

import android.content.Context
import android.view.ViewGroup

import com.binaryfork.movies.model.tmdb.entities.Image
import com.binaryfork.movies.ui.adapter.BaseRecyclerAdapter

class BackdropAdapter(context: Context) : BaseRecyclerAdapter<Image, VHBackdrop>(context) {

    override fun onCreateItemVH(parent: ViewGroup): VHBackdrop? {
        return VHBackdrop(inflater, parent)
    }

    override fun onBindViewHolder(holder: VHBackdrop, position: Int) {
        // Position indexes the base adapter's data list directly.
        holder.bind(data[position])
    }
}
