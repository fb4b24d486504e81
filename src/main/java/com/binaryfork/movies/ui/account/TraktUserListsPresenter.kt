/*
 * Fetches the signed-in Trakt user's collection, watched history, watchlist, current checkin and
 * ratings, and sends them to a UserListsView. Each public method picks a movie or show endpoint
 * from a Type and subscribes to it. The network work runs on a new thread, results arrive on the
 * Android main thread, and every subscription is stored in the inherited subscriptions collection.
 * Errors are only logged with a per-method tag. The methods share no state besides view and
 * subscriptions, so they can be called in any order and more than once.
 */
package com.binaryfork.movies.ui.account

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.BaseRatedEntity
import com.binaryfork.movies.model.trakt.entities.RatedMovie
import com.binaryfork.movies.model.trakt.entities.RatedShow
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.entities.WatchingCheckin
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.RatingsFilter
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.BaseCompositePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class TraktUserListsPresenter(var view: UserListsView) : BaseCompositePresenter() {

    /**
     * The list callbacks take List<Any>, so a movie request and a show request report through the
     * same method. The caller must remember which Type it asked for.
     */
    interface UserListsView {
        fun onLoadedCollection(list: List<Any>)
        fun onLoadedWatched(list: List<Any>)
        fun onLoadedWatchlist(list: List<Any>)
        fun onLoadedWatching(checkin: WatchingCheckin)
        fun onLoadedRating(entity: BaseRatedEntity)
    }

    /**
     * Null checkins are skipped, so onLoadedWatching fires only while something is being watched.
     */
    fun loadCurrentWatching() {
        subscriptions.add(
                TraktApi.users().watching()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.newThread())
                        .subscribe({ entity: WatchingCheckin? ->
                            if (entity != null) {
                                view.onLoadedWatching(entity)
                            }
                        }, { throwable: Throwable -> Timber.e(throwable, "watching") })
        )
    }

    /**
     * Only Type.MOVIE selects the movie endpoint. Every other Type value goes to the show
     * endpoint.
     */
    fun collection(type: Type) {
        if (type === Type.MOVIE) {
            subscriptions.add(
                    TraktApi.sync().collectionMovies(Extended.DEFAULT_MIN)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.newThread())
                            .subscribe({ lists -> view.onLoadedCollection(lists) }) { throwable -> Timber.e(throwable, "collection") }
            )
        } else {
            subscriptions.add(
                    TraktApi.sync().collectionShows(Extended.DEFAULT_MIN)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.newThread())
                            .subscribe({ lists -> view.onLoadedCollection(lists) }) { throwable -> Timber.e(throwable, "collection") }
            )
        }
    }

    fun watched(type: Type) {
        // On an enum, == and === give the same result, because each constant is a single instance.
        if (type == Type.MOVIE) {
            subscriptions.add(
                    TraktApi.sync().watchedMovies(Extended.DEFAULT_MIN)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.newThread())
                            .subscribe({ lists -> view.onLoadedWatched(lists) }) { throwable -> Timber.e(throwable, "watched") }
            )
        } else {
            subscriptions.add(
                    TraktApi.sync().watchedShows(Extended.DEFAULT_MIN)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.newThread())
                            .subscribe({ lists -> view.onLoadedWatched(lists) }) { throwable -> Timber.e(throwable, "watched") }
            )
        }
    }

    /**
     * Works like collection: movies for MOVIE and shows for anything else, with both results going
     * to onLoadedWatchlist.
     */
    fun watchlist(type: Type) {
        if (type === Type.MOVIE) {
            subscriptions.add(
                    TraktApi.sync().watchlistMovies(Extended.DEFAULT_MIN)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.newThread())
                            .subscribe({ lists -> view.onLoadedWatchlist(lists) }) { throwable -> Timber.e(throwable, "watchlist") }
            )
        } else {
            subscriptions.add(
                    TraktApi.sync().watchlistShows(Extended.DEFAULT_MIN)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.newThread())
                            .subscribe({ lists: List<Any> ->
                                view.onLoadedWatchlist(lists)
                            }) { throwable: Throwable -> Timber.e(throwable, "watchlist") }
            )
        }
    }

    /**
     * Downloads every rating of one kind (RatingsFilter.ALL) and searches it on the client for
     * traktId. A Type that is neither MOVIE nor SHOW starts no request, and if no entry matches,
     * the view gets no callback.
     */
    fun loadUserRating(traktId: Int, type: Type) {
        if (type === Type.MOVIE) {
            // Unlike the other requests, these subscriptions unsubscribe on Schedulers.io() rather
            // than a new thread.
            subscriptions.add(
                    TraktApi.users().ratingsMovies(Username.ME, RatingsFilter.ALL, Extended.IMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe({ ratedMovies: List<RatedMovie> ->
                                for (movie in ratedMovies) {
                                    // Only the first match is reported. For example, with traktId
                                    // 42 and rated ids 7, 42, 42, onLoadedRating gets the entry at
                                    // index 1 and the loop stops.
                                    if (movie.movie.ids.trakt == traktId) {
                                        view.onLoadedRating(movie)
                                        break
                                    }
                                }
                            }) { throwable: Throwable -> Timber.e(throwable, "loadRated") }
            )
        } else if (type === Type.SHOW) {
            subscriptions.add(
                    TraktApi.users().ratingsShows(Username.ME, RatingsFilter.ALL, Extended.IMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe({ ratedShows: List<RatedShow> ->
                                for (show in ratedShows) {
                                    // Mirrors the movie branch: the first show whose trakt id
                                    // matches is reported, and the rest are ignored.
                                    if (show.show.ids.trakt == traktId) {
                                        view.onLoadedRating(show)
                                        break
                                    }
                                }
                            }) { throwable: Throwable -> Timber.e(throwable, "loadRated") }
            )
        }
    }

}
