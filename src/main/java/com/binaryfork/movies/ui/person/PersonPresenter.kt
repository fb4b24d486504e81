/*
 * Fetches a person summary with full images from Trakt. The request runs on a new thread and
 * delivers its result on the main thread. Success first updates the view and then broadcasts a
 * PersonLoadedEvent. Errors are only logged.
 */
package com.binaryfork.movies.ui.person

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.Person
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.util.BasePresenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class PersonPresenter(var view: PersonView) : BasePresenter() {

    fun loadTrakt(trakt: String) {
        // The subscription is kept in the BasePresenter field, which the fragment's detach call
        // works with.
        subscription = (TraktApi.people()
                .summary(trakt, Extended.FULLIMAGES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    // The view is filled before the event is sent to other listeners.
                    view.onTraktLoaded(it)
                    RxEvents.send(RxEvents.PersonLoadedEvent(it))
                }, {
                    Timber.e(it, "people")
                }))
    }

    interface PersonView {
        fun onTraktLoaded(person: Person)
    }
}
