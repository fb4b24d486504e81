/*
 * Loads credits for one movie or show from the Trakt API and reports them to a MovieCastView. load
 * picks the endpoint by Type and asks for images. The request runs on a new thread, and the result
 * or error message is delivered on the main thread. The subscription is kept in the inherited
 * field.
 */
package com.binaryfork.movies.ui.people

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.Credits
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.BasePresenter

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class PeoplePresenter(var view: MovieCastView) : BasePresenter() {

    fun load(traktId: String, type: Type) {
        val observable: Observable<Credits>
        // Any Type other than MOVIE uses the shows endpoint.
        observable = if (type == Type.MOVIE) {
            TraktApi.movies().people(traktId, Extended.IMAGES)
        } else {
            TraktApi.shows().people(traktId, Extended.IMAGES)
        }
        subscription = (observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ credits -> view.onLoaded(credits) })
                { throwable ->
                    view.onError(throwable.message)
                    // The view hears about the failure first, and the throwable is logged
                    // afterwards.
                    Timber.e(throwable, "people")
                })
    }

    /**
     * The UI side implements this interface. For each load, exactly one of the two callbacks is
     * called on the main thread.
     */
    interface MovieCastView {
        fun onLoaded(credits: Credits)

        fun onError(message: String?)
    }
}
