/*
 * A flow layout that asks its presenter for trailers and adds one trailer card per returned video,
 * with each card's search view hidden.
 */
package com.binaryfork.movies.ui.videos

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import com.binaryfork.movies.model.youtube.YoutubeList

import org.apmem.tools.layouts.FlowLayout

class YoutubeLayout : FlowLayout, YoutbePresenter.YoutubeView {

    val presenter = YoutbePresenter(this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    fun loadTrailers(query: String) {
        presenter.loadTrailers(query)
    }

    override fun onYoutubeLoaded(youtubeList: YoutubeList) {
        // Cards are added after the existing children without clearing them, so each load adds to
        // earlier results.
        for (video in youtubeList.items) {
            val vhMovie = VHTrailer(LayoutInflater.from(context), this)
            vhMovie.hideSearch = true
            vhMovie.bind(video)
            addView(vhMovie.itemView)
        }
    }

    override fun onDetachedFromWindow() {
        // Calls the presenter's detach before the layout's own detach handling runs.
        presenter.detach()
        super.onDetachedFromWindow()
    }

}
