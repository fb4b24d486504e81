/*
 * Requests the day's top posts of the movies subreddit, passing 15, and delivers the listing's
 * children to the RedditView on the main thread, keeping the call in the inherited subscription;
 * errors are only logged.
 */
package com.binaryfork.movies.ui.main

import com.binaryfork.movies.model.reddit.RedditApi
import com.binaryfork.movies.model.reddit.SearchChild
import com.binaryfork.movies.model.reddit.SearchObject
import com.binaryfork.movies.util.BasePresenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class RedditPresenter(var view: RedditView) : BasePresenter() {

    fun loadPopularMovieThreads() {
        subscription = RedditApi.api().subredditTop("movies", "day", 15)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ listing: SearchObject ->
                    view.onRedditLoaded(listing.data.children)
                }, { throwable: Throwable ->
                    Timber.e("RedditApi $throwable")
                })
    }

    interface RedditView {
        fun onRedditLoaded(threads: List<SearchChild>)
    }
}
