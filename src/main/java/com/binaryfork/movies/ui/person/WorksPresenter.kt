/*
 * Fetches a person's movie credits and show credits as two independent requests. Each request is
 * subscribed on a new thread and delivered on the main thread. Each result goes to the view on its
 * own, in whichever order the requests finish. A failure is only logged, so the view gets no
 * callback for a failed request. Both subscriptions are added to the base presenter's
 * subscriptions.
 */
package com.binaryfork.movies.ui.person

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.Credits
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.util.BaseCompositePresenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class WorksPresenter(var view: WorksPresenter.WorksView)
    : BaseCompositePresenter() {


    fun loadTrakt(personId: String) {
        subscriptions.add(TraktApi.people().movieCredits(personId, Extended.FULLIMAGES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ credits ->
                    view.onTraktLoaded(credits)
                }) { throwable ->
                    Timber.e(throwable, "movieCredits")
                })

        subscriptions.add(TraktApi.people().showCredits(personId, Extended.FULLIMAGES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ credits ->
                    view.onTraktLoaded(credits)
                }) { throwable ->
                    Timber.e(throwable, "showCredits")
                })


    }


    /**
     * Implemented by the screen, and called once for each successful request.
     */
    interface WorksView {
        fun onTraktLoaded(credits: Credits)
    }


}
