/*
 * Loads a show's watched progress and its seasons from the Trakt API and hands each result to a
 * calendar episode view. Each request runs on a new thread, delivers its result on the Android
 * main thread and is added to the inherited subscriptions, so it can be cleared with the others. A
 * failure is only logged, so the view gets no callback in that case.
 */
package com.binaryfork.movies.ui.dialogs

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.BaseShow
import com.binaryfork.movies.model.trakt.entities.Season
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.util.BaseCompositePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class CalendarPresenter(var view: CalendarEpisodeView) : BaseCompositePresenter() {

    fun loadProgress(traktId: String) {
        subscriptions.add(TraktApi.shows().watchedProgress(traktId, Extended.FULL)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.newThread())
                .subscribe({ show -> view.onLoadedProgress(show) }, { throwable -> Timber.e(throwable, "watchedProgress") })
        )
    }

    fun loadSeasons(traktId: String) {
        subscriptions.add(TraktApi.seasons().summary(traktId, Extended.FULLEPISODES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.newThread())
                .subscribe({ seasons ->
                    val newSeasons = ArrayList<Season>()
                    for (season in seasons) {
                        // Season number 0 is dropped, so a reply with seasons 0, 1 and 2 reaches
                        // the view as 1 and 2.
                        if (season.number != 0) {
                            newSeasons.add(season)
                        }
                    }
                    view.onLoadedSeasons(newSeasons)
                }, { throwable -> Timber.e(throwable, "seasons summary") })
        )
    }

    interface CalendarEpisodeView {
        fun onLoadedProgress(progressShow: BaseShow)

        fun onLoadedSeasons(seasons: List<Season>)
    }
}
