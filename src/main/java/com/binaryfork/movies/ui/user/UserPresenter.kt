/*
 * Loads a Trakt user's profile, stats, followed users and custom lists, and sends follow and
 * list-delete requests. Each result goes to the matching UserView callback. Every method builds
 * its request on a new thread, delivers the result on the Android main thread and adds the
 * subscription to the inherited subscriptions. The methods share no state but the view, so they
 * can be called in any order. Only loadStats reports a failure to the view; the others only log
 * it.
 */
package com.binaryfork.movies.ui.user

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.Followed
import com.binaryfork.movies.model.trakt.entities.Follower
import com.binaryfork.movies.model.trakt.entities.Stats
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.entities.User
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.util.BaseCompositePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * The view is a var read inside each callback, so results go to whichever view is set when they
 * arrive, not the one set when the request began.
 */
class UserPresenter(var view: UserView) : BaseCompositePresenter() {

    /**
     * Because of observeOn(mainThread), every callback runs on the UI thread and may touch views
     * directly.
     */
    interface UserView {
        fun onUser(user: User)
        fun onStats(stats: Stats)
        fun onFollow(followed: Followed)
        fun onListsLoaded(lists: List<TraktList>)
        fun onFollowing(followers: List<Follower>)
        fun onError(message: String?)
    }

    /**
     * Asks for the FULLIMAGES profile; on failure the error is only logged, so the view gets no
     * callback.
     */
    fun loadUser(userId: String) {
        subscriptions.add(TraktApi.users()
                .profile(Username(userId), Extended.FULLIMAGES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ user: User ->
                    view.onUser(user)
                }, { e: Throwable? ->
                    Timber.e(e, "profile")
                }))
    }

    /**
     * On failure the view gets the throwable's message through onError, which accepts a null
     * message.
     */
    fun loadStats(userId: String) {
        subscriptions.add(TraktApi.users()
                .stats(Username(userId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ stats: Stats ->
                    view.onStats(stats)
                }, { e: Throwable? ->
                    Timber.e(e, "stats")
                    view.onError(e!!.message)
                }))
    }

    fun follow(userId: String) {
        subscriptions.add(TraktApi.users()
                .follow(Username(userId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ followed: Followed ->
                    view.onFollow(followed)
                }, { e: Throwable? -> Timber.e(e, "stats") }))
    }

    /**
     * Takes no user id: it always loads the people followed by Username.ME, with images.
     */
    fun loadFollowing() {
        subscriptions.add(TraktApi.users()
                .following(Username.ME, Extended.IMAGES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ following: List<Follower> ->
                    view.onFollowing(following)
                }, { e: Throwable? -> Timber.e(e, "loadFollowing") }))
    }

    fun loadCustomLists(userId: String) {
        subscriptions.add(TraktApi.users()
                .lists(Username(userId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ lists: List<TraktList> ->
                    view.onListsLoaded(lists)
                }, { e: Throwable ->
                    Timber.e(e, "loadCustomLists")
                }))
    }

    /**
     * Success passes nothing to the view, so the screen is not refreshed here and the row must be
     * removed by whoever starts the delete.
     */
    fun removeCustomList(id: String) {
        subscriptions.add(TraktApi.users()
                .deleteList(Username.ME, id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ }, { e: Throwable? ->
                    Timber.e(e, "deleteList")
                }))
    }
}
