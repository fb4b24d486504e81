/*
 * Loads the signed-in Trakt user's live status for an account screen and sends the results to a
 * TraktUpdatesView. Each request follows the same path: the TraktApi call runs on a new thread,
 * its result is delivered on the Android main thread, and the subscription is stored in the
 * inherited subscriptions collection. Failures are only logged through Timber and never reach the
 * view.
 */
package com.binaryfork.movies.ui.account

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.User
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.entities.WatchingCheckin
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.util.BaseCompositePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import timber.log.Timber

class TraktUpdatesPresenter(var view: TraktUpdatesView) : BaseCompositePresenter() {

    interface TraktUpdatesView {
        fun loadedCurrentWatching(watchingCheckin: WatchingCheckin)
        fun loadedProfile(user: User)
    }

    /**
     * Reports what the user is watching right now. A null emission is dropped, so the view is told
     * only when a checkin exists.
     */
    fun loadCurrentWatching() {
        subscriptions.add(
                TraktApi.users().watching()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.newThread())
                        .subscribe(Action1<WatchingCheckin> { entity ->
                            if (entity != null) {
                                view.loadedCurrentWatching(entity)
                            }
                        }, Action1<Throwable> { throwable -> Timber.e(throwable, "watching") })
        )
    }

    /**
     * Requests the profile for Username.ME with Extended.FULLIMAGES and passes the User unchanged
     * to the view.
     */
    fun loadProfile() {
        subscriptions.add(
                TraktApi.users().profile(Username.ME, Extended.FULLIMAGES)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.newThread())
                        .subscribe(Action1<User> { view.loadedProfile(it) }
                        ) { throwable -> Timber.e(throwable, "watching") })
    }


    /**
     * Deletes the active checkin without notifying the view. Because the result type is a Retrofit
     * Response, a non-2xx reply arrives in the success callback, where only response.isSuccessful
     * is logged.
     */
    fun removeCheckin() {
        subscriptions.add(
                TraktApi.checkin().deleteActiveCheckin()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.newThread())
                        .subscribe(Action1<retrofit2.Response<String>> { response -> Timber.e("addToHistory " + response.isSuccessful) }
                        ) { throwable -> Timber.e(throwable, "addToHistory") })
    }

}
