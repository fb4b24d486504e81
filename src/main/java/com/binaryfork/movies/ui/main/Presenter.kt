/*
 * Fetches a channel, reads its uploads playlist id, then fetches that playlist (passing 20) and
 * hands its items to the TrailersView on the main thread. The inner request overwrites the
 * inherited subscription field. Failures at either stage are only logged.
 */
package com.binaryfork.movies.ui.main

import com.binaryfork.movies.model.youtube.YoutubeApi
import com.binaryfork.movies.model.youtube.YoutubeChannel
import com.binaryfork.movies.model.youtube.YoutubePlaylist
import com.binaryfork.movies.util.BasePresenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class Presenter(var view: TrailersView) : BasePresenter() {

    fun loadYoutubeTrailers() {
        // YouTube channel: MovieclipsTRAILERS
        subscription = YoutubeApi.get().channel("movieclipsTRAILERS")
                .retry(2)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe({ channel: YoutubeChannel ->
                    subscription = YoutubeApi.get().playlistItems(channel.items[0].contentDetails.relatedPlaylists.uploads, 20)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ playList: YoutubePlaylist ->
                                view.onTrailersLoaded(playList.items)
                            }, { throwable: Throwable ->
                                Timber.e("YoutubeApi ch items $throwable")
                            })
                }, { throwable: Throwable ->
                    Timber.e("YoutubeApi channel $throwable")
                })
    }

    interface TrailersView {
        fun onTrailersLoaded(playlist: List<YoutubePlaylist.Item>)
    }
}
