/*
 * Runs a YouTube search for a movie title off the main thread and hands the resulting list to the
 * attached view on the main thread.
 */
package com.binaryfork.movies.ui.videos

import com.binaryfork.movies.model.youtube.YoutubeApi
import com.binaryfork.movies.model.youtube.YoutubeList
import com.binaryfork.movies.util.BasePresenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class YoutbePresenter(view: YoutubeView) : BasePresenter() {

    var view: YoutubeView

    init {
        this.view = view
    }

    fun loadTrailers(title: String) {
        // The subscription is kept in the inherited field. Failures are only logged, so the view
        // gets no callback on error.
        subscription = YoutubeApi.get()
                .search(title, 6)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ youtubeList -> view.onYoutubeLoaded(youtubeList) }, { throwable -> Timber.e(throwable, "YoutubeApi") })
    }

    interface YoutubeView {
        fun onYoutubeLoaded(youtubeList: YoutubeList)
    }

}
