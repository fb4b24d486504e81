/*
 * Shows a grid of photos for a person, or the backdrops or posters of a title, depending on the
 * intent extras. onCreate picks the mode and asks GalleryPresenter to load. The presenter calls
 * back onLoadedImages for person photos or onLoaded for title images. Each callback hides the
 * spinner, sets a grid layout, and fills a PosterAdapter or BackdropAdapter. The presenter is
 * detached in onDestroy.
 */
package com.binaryfork.movies.ui.gallery

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.tmdb.entities.Image
import com.binaryfork.movies.model.tmdb.entities.Images
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.util.Extensions.calculateAutoFit

import kotlinx.android.synthetic.main.feed_activity.*

class GalleryActivity : BaseStatsActivity(), GalleryPresenter.GalleryView {

    val presenter = GalleryPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feed_activity)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The spinner stays visible until one of the callbacks hides it.
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE

        val type = intent.getStringExtra(Args.TYPE)

        // The intent flags decide which kind of images the gallery shows
        if (intent.getBooleanExtra("person", false)) {
            title = "Photos"
            // If the id extra is missing, it arrives as 0 and is passed on unchanged.
            presenter.loadActor(intent.getIntExtra("tmdb", 0))
        } else if (intent.getBooleanExtra("backdrop", false)) {
            title = "Backdrops"
            presenter.load(intent.getStringExtra("tmdb"), type)
        } else {
            title = "Posters"
            presenter.load(intent.getStringExtra("tmdb"), type)
        }
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onLoadedImages(images: List<Image>) {
        progress.visibility = View.GONE

        // Posting waits until the recycler has been laid out, so calculateAutoFit measures its
        // real width against the poster width.
        recycler.post {
            val autoColumns = recycler.calculateAutoFit(R.dimen.poster_width)

            recycler.layoutManager = GridLayoutManager(applicationContext, autoColumns)
            val adapter = PosterAdapter(applicationContext)
            recycler.adapter = adapter
            adapter.setData(images)
            // An empty list leaves a blank grid, so the empty view is made visible over it.
            if (images.isEmpty()) empty.visibility = View.VISIBLE
        }
    }

    override fun onLoaded(images: Images) {
        progress.visibility = View.GONE

        // The backdrop flag is read again here and must match the branch taken in onCreate.
        // Backdrops use a fixed two-column grid, so they need no layout pass.
        if (intent.getBooleanExtra("backdrop", false)) {
            val manager = GridLayoutManager(applicationContext, 2)
            recycler.layoutManager = manager
            val adapter = BackdropAdapter(applicationContext)
            recycler.adapter = adapter
            adapter.data = images.backdrops
            if (images.backdrops.isEmpty()) empty.visibility = View.VISIBLE
        } else recycler.post {
            val autoColumns = recycler.calculateAutoFit(R.dimen.poster_width)

            recycler.layoutManager = GridLayoutManager(applicationContext, autoColumns)
            val adapter = PosterAdapter(applicationContext)
            recycler.adapter = adapter
            adapter.data = images.posters
            if (images.posters.isEmpty()) empty.visibility = View.VISIBLE
        }
    }
}
