/*
 * Shows YouTube playlist items as VHTrailer rows: onCreateItemVH inflates a row with the base
 * adapter's inflater and onBindViewHolder binds the item at that position.
 */
package com.binaryfork.movies.ui.main

import android.content.Context
import android.view.ViewGroup

import com.binaryfork.movies.model.youtube.YoutubePlaylist
import com.binaryfork.movies.ui.adapter.BaseRecyclerAdapter
import com.binaryfork.movies.ui.videos.VHTrailer

class TrailerAdapter(context: Context) : BaseRecyclerAdapter<YoutubePlaylist.Item, VHTrailer>(context) {

    override fun onCreateItemVH(parent: ViewGroup): VHTrailer? {
        return VHTrailer(inflater, parent)
    }

    override fun onBindViewHolder(holder: VHTrailer, position: Int) {
        holder.bind(getItem(position))
    }
}
