/*
 * Fetches image lists from TmdbApi on a new thread and delivers them to a GalleryView on the main
 * thread. Errors are only logged, so the view gets no callback and its spinner stays visible.
 */
package com.binaryfork.movies.ui.gallery

import com.binaryfork.movies.model.tmdb.TmdbApi
import com.binaryfork.movies.model.tmdb.entities.Image
import com.binaryfork.movies.model.tmdb.entities.Images
import com.binaryfork.movies.model.tmdb.entities.PersonImages
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.BasePresenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class GalleryPresenter(var view: GalleryView) : BasePresenter() {

    fun load(tmdbId: String, type: String) {
        // Any type other than the movie type falls through to the shows endpoint.
        subscription = (
            if (type == Type.MOVIE.toString())
                TmdbApi.movies().images(tmdbId)
            else TmdbApi.shows().images(tmdbId))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.newThread())
            .subscribe({ images: Images -> view.onLoaded(images) },
                { e -> Timber.e(e, "Gallery") })
    }

    fun loadActor(tmdbId: Int) {
        // Only the profiles list from the person's images is handed to the view.
        subscription = TmdbApi.people().images(tmdbId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.newThread())
            .subscribe({ personImages: PersonImages -> view.onLoadedImages(personImages.profiles) },
                { e -> Timber.e(e, "Gallery") })
    }

    /**
     * Title images arrive whole through onLoaded. Person photos arrive as a plain list through
     * onLoadedImages.
     */
    interface GalleryView {
        fun onLoaded(images: Images)
        fun onLoadedImages(images: List<Image>)
    }
}
