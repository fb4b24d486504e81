/*
 * Fetches a Trakt user's watchlist, collection, watched history or ratings for movies or shows and
 * hands the resulting list to a UserFeedView. Each load method picks an API call by Type, runs it
 * on a new thread, delivers the result on the Android main thread and adds the subscription to the
 * inherited subscriptions holder. Errors are logged with Timber and passed to the view as a
 * possibly null message. For ratings, a logged-in viewer looking at another user gets both users'
 * ratings zipped into RateCompareData entries instead of the raw list.
 */
package com.binaryfork.movies.ui.library

import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.BaseListEntity
import com.binaryfork.movies.model.trakt.entities.BaseRatedEntity
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.RatingsFilter
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.BaseCompositePresenter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * The view is a mutable property, so callbacks go to whichever view is assigned when a response
 * arrives, not necessarily the one given at construction.
 */
class UserFeedPresenter(var view: UserFeedPresenter.UserFeedView) : BaseCompositePresenter() {

    fun loadWatchlist(userId: String, type: Type) {
        // Any Type other than MOVIE falls to the shows call here, unlike loadWatched and
        // loadRated, which check for SHOW explicitly.
        val observable: Observable<List<BaseListEntity>> = when (type) {
            Type.MOVIE -> TraktApi.users().watchlistMovies(Username(userId), Extended.FULLIMAGES)
            else -> TraktApi.users().watchlistShows(Username(userId), Extended.FULLIMAGES)
        }
        // The work runs on a fresh thread per call, view callbacks run on the main thread, and
        // unsubscription runs on the io scheduler.
        subscriptions.add(
                observable
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe({ movies -> view.onTraktListLoaded(movies) }, { throwable ->
                            Timber.e(throwable, "loadWatchlist")
                            // Throwable.message is nullable, so the view must accept a null error
                            // text.
                            view.onError(throwable.message)
                        })
        )
    }

    fun loadCollection(userId: String, type: Type) {
        val observable: Observable<List<BaseListEntity>> = when (type) {
            // As in loadWatchlist, every non-MOVIE type requests shows.
            Type.MOVIE  -> TraktApi.users().collectionMovies(Username(userId), Extended.FULLIMAGES)
            else -> TraktApi.users().collectionShows(Username(userId), Extended.FULLIMAGES)
        }
        subscriptions.add(
                observable
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe({ movies -> view.onTraktListLoaded(movies) }, { throwable ->
                            Timber.e(throwable, "loadCollection")
                            view.onError(throwable.message)
                        })
        )
    }

    fun loadWatched(userId: String, type: Type) {
        // Only MOVIE and SHOW are handled; any other Type subscribes to nothing, and the view gets
        // no callback at all.
        if (type == Type.MOVIE) {
            subscriptions.add(
                    TraktApi.users().watchedMovies(Username(userId), Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe({ movies -> view.onTraktListLoaded(movies) }, { throwable ->
                                Timber.e(throwable, "watchedMovies")
                                view.onError(throwable.message)
                            })
            )

        } else if (type == Type.SHOW) {
            subscriptions.add(
                    TraktApi.users().watchedShows(Username(userId), Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe({ movies -> view.onTraktListLoaded(movies) }, { throwable ->
                                Timber.e(throwable, "watchedShows")
                                view.onError(throwable.message)
                            })
            )

        }
    }


    fun loadRated(userId: String, type: Type) {
        // The comparison path needs a logged-in session and a profile other than the viewer's own,
        // matched by comparing userId to the string form of Username.ME.
        if (PrefsTrakt.isLoggedIn() && userId != Username.ME.toString()) {
            // Ratings of the profile being viewed; these drive the order and length of the result.
            val userObservable: Observable<out List<BaseRatedEntity>> = when (type) {
                Type.MOVIE -> TraktApi.users().ratingsMovies(Username(userId), RatingsFilter.ALL, Extended.FULLIMAGES)
                else -> TraktApi.users().ratingsShows(Username(userId), RatingsFilter.ALL, Extended.FULLIMAGES)
            }
            // The logged-in user's ratings of the same Type, used only to look up matching
            // entities.
            val observable: Observable<out List<BaseRatedEntity>> = when (type) {
                Type.MOVIE -> TraktApi.users().ratingsMovies(Username.ME, RatingsFilter.ALL, Extended.FULLIMAGES)
                else -> TraktApi.users().ratingsShows(Username.ME, RatingsFilter.ALL, Extended.FULLIMAGES)
            }
            // Pairs each of the user's ratings with the logged-in user's rating of the same entity
            subscriptions.add(Observable.zip(userObservable, observable, { userEntities: List<BaseRatedEntity>, myEntities: List<BaseRatedEntity> ->
                val comparedList: ArrayList<RateCompareData> = ArrayList()
                // Nested scan, so cost is user count times own count; if either request fails, zip
                // emits no list and the error callback fires.
                userEntities.forEach { element ->
                    val comparing = RateCompareData(userId, 0, element.rating, element.entity)
                    myEntities.forEach { myElement ->
                        if (element.entity.ids.trakt == myElement.entity.ids.trakt) {
                            // If several of the viewer's entries share a Trakt id, the last one
                            // scanned wins.
                            comparing.myRating = myElement.rating
                        }
                    }
                    comparedList.add(comparing)
                }
                comparedList
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe({ comparedList ->
                        view.onTraktListLoaded(comparedList)
                    }, { throwable ->
                        Timber.e(throwable, "loadRated")
                        view.onError(throwable.message)
                    }))

        } else if (type == Type.MOVIE) {
            subscriptions.add(
                    TraktApi.users().ratingsMovies(Username(userId), RatingsFilter.ALL, Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe({ movies -> view.onTraktListLoaded(movies) }, { throwable ->
                                Timber.e(throwable, "loadRated")
                                view.onError(throwable.message)
                            })
            )
        } else if (type == Type.SHOW) {
            // Types other than MOVIE and SHOW also fall through here without any request.
            subscriptions.add(
                    TraktApi.users().ratingsShows(Username(userId), RatingsFilter.ALL, Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe({ movies -> view.onTraktListLoaded(movies) }, { throwable ->
                                Timber.e(throwable, "loadRated")
                                view.onError(throwable.message)
                            })
            )
        }
    }

    interface UserFeedView {
        /**
         * Typed as List<Any> because it receives list entries, watched entries, rated entities or
         * RateCompareData, depending on the caller.
         */
        fun onTraktListLoaded(entities: List<Any>)
        fun onError(message: String?)
    }
}
