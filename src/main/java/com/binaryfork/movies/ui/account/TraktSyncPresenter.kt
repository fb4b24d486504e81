/*
 * Sends the user's Trakt account actions for a single title: check-in and its removal, watched
 * history, collection, watchlist and ratings, plus loading the user's lists. Each method builds a
 * request, subscribes on a new thread, observes on the main thread and adds the subscription to
 * the composite from BaseCompositePresenter, so several requests can be in flight together.
 * Results go to TraktAccountView. Failures of check-in, history, collection and watchlist calls
 * reach onTrackAccountError, while failures of loadLists and the rating calls are only logged.
 */
package com.binaryfork.movies.ui.account

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.MovieCheckin
import com.binaryfork.movies.model.trakt.entities.MovieIds
import com.binaryfork.movies.model.trakt.entities.ShowIds
import com.binaryfork.movies.model.trakt.entities.SyncItems
import com.binaryfork.movies.model.trakt.entities.SyncMovie
import com.binaryfork.movies.model.trakt.entities.SyncShow
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.entities.WatchingCheckin
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.BaseCompositePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class TraktSyncPresenter(var view: TraktAccountView) : BaseCompositePresenter() {

    /**
     * Every callback runs on the main thread, because each request observes on
     * AndroidSchedulers.mainThread().
     */
    interface TraktAccountView {

        /**
         * Receives whether the response's added field is non-null. The same test is used when the
         * call deleted the item (add = false).
         */
        fun onAddWatchlist(added: Boolean)

        fun onAddCollection(added: Boolean)

        fun onAddHistory(added: Boolean)

        fun onCheckin(watchingCheckin: WatchingCheckin)

        fun removeCheckin()

        fun onLoadedLists(lists: List<TraktList>)

        fun onTrackAccountError()
    }

    /**
     * traktId is parsed with toInt(), so a non-numeric id such as "abc" throws
     * NumberFormatException before any request is made.
     */
    fun checkIn(traktId: String, title: String) {
        val movie = SyncMovie(MovieIds(traktId.toInt()))
        val movieCheckin = MovieCheckin.Builder(movie, 18.toString(), "")
              .message("I'm watching $title")
              .build()
        subscriptions.add(TraktApi.checkin().checkin(movieCheckin)
              .subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .unsubscribeOn(Schedulers.newThread())
              .subscribe({ watchingCheckin ->
                  Timber.i("checkin yay")
                  // Gets the WatchingCheckin object that Trakt returned for the new check-in.
                  view.onCheckin(watchingCheckin)
              }, { throwable ->
                  Timber.e(throwable, "addToHistory")
                  view.onTrackAccountError()
              })
        )
    }

    fun removeCheckin() {
        subscriptions.add(TraktApi.checkin().deleteActiveCheckin()
              .subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .unsubscribeOn(Schedulers.newThread())
              .subscribe({ response ->
                  Timber.e("addToHistory ${response.isSuccessful}")
                  // A response that is not successful is only logged. The view gets neither
                  // removeCheckin nor onTrackAccountError.
                  if (response.isSuccessful)
                       view.removeCheckin()
              }, { throwable ->
                  Timber.e(throwable, "addToHistory")
                  view.onTrackAccountError()
              })
        )
    }

    /**
     * add = true calls addItemsToWatchedHistory and add = false calls
     * deleteItemsFromWatchedHistory, both with the same SyncItems. A type other than MOVIE is sent
     * as a show, and traktId must parse as an Int.
     */
    fun addToHistory(traktId: String, type: Type, add: Boolean = true) {
        val syncItem: SyncItems
        if (type == Type.MOVIE) {
            syncItem = SyncItems(SyncMovie(MovieIds(traktId.toInt())))
        } else {
            syncItem = SyncItems(SyncShow(ShowIds(traktId.toInt())))
        }
        val observable = if (add)
            TraktApi.sync().addItemsToWatchedHistory(syncItem)
        else
            TraktApi.sync().deleteItemsFromWatchedHistory(syncItem)
        subscriptions.add(observable
             .subscribeOn(Schedulers.newThread())
             .observeOn(AndroidSchedulers.mainThread())
             .unsubscribeOn(Schedulers.newThread())
             .subscribe({ response ->
                 view.onAddHistory(response.added != null)
                 // The view only learns whether added is non-null; the four counts are just
                 // logged.
                 Timber.i("synced ${response.added}")
                 Timber.i("synced ${response.deleted}")
                 Timber.i("synced ${response.existing}")
                 Timber.i("synced ${response.not_found}")
             }, { error ->
                 Timber.e(error, "addToHistory")
                 view.onTrackAccountError()
             })
        )
    }

    /**
     * Same flow as addToHistory, but against the collection endpoints. The result is reported
     * through onAddCollection.
     */
    fun addToCollection(traktId: String, type: Type, add: Boolean = true) {
        val syncItem: SyncItems
        if (type == Type.MOVIE) {
            syncItem = SyncItems(SyncMovie(MovieIds(traktId.toInt())))
        } else {
            syncItem = SyncItems(SyncShow(ShowIds(traktId.toInt())))
        }
        val observable = if (add)
             TraktApi.sync().addItemsToCollection(syncItem)
        else
             TraktApi.sync().deleteItemsFromCollection(syncItem)
        subscriptions.add(observable
             .subscribeOn(Schedulers.newThread())
             .observeOn(AndroidSchedulers.mainThread())
             .unsubscribeOn(Schedulers.newThread())
             .subscribe({ response ->
                 view.onAddCollection(response.added != null)
                 Timber.i("synced ${response.added}")
                 Timber.i("synced ${response.deleted}")
                 Timber.i("synced ${response.existing}")
                 Timber.i("synced ${response.not_found}")
             }, { error ->
                 Timber.e(error, "addToHistory")
                 view.onTrackAccountError()
             })
        )
    }

    /**
     * Same flow as addToHistory, but against the watchlist endpoints. The result is reported
     * through onAddWatchlist.
     */
    fun addToWatchlist(traktId: String, type: Type, add: Boolean = true) {
        val syncItem: SyncItems
        if (type == Type.MOVIE) {
            syncItem = SyncItems(SyncMovie(MovieIds(traktId.toInt())))
        } else {
            syncItem = SyncItems(SyncShow(ShowIds(traktId.toInt())))
        }
        val observable = if (add)
            TraktApi.sync().addItemsToWatchlist(syncItem)
        else
            TraktApi.sync().deleteItemsFromWatchlist(syncItem)
        subscriptions.add(observable
              .subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .unsubscribeOn(Schedulers.newThread())
              .subscribe({ syncResponse ->
                  view.onAddWatchlist(syncResponse.added != null)
                  Timber.i("synced ${syncResponse.added}")
                  Timber.i("synced ${syncResponse.deleted}")
                  Timber.i("synced ${syncResponse.existing}")
                  Timber.i("synced ${syncResponse.not_found}")
              }, { error ->
                  Timber.e(error, "addToHistory")
                  view.onTrackAccountError()
              })
        )
    }

    /**
     * Loads the lists of Username.ME. On error the view gets neither lists nor
     * onTrackAccountError.
     */
    fun loadLists() {
        subscriptions.add(TraktApi.users().lists(Username.ME)
              .subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .unsubscribeOn(Schedulers.newThread())
              .subscribe({ lists ->
                  view.onLoadedLists(lists)
              }, { throwable ->
                  Timber.e(throwable, "lists")
              })
        )
    }

    fun setUserRating(rating: Int, traktId: Int, type: Type) {
        val syncItem: SyncItems
        if (type == Type.MOVIE) {
            // The rating is attached to the item in both branches, including the removal path.
            syncItem = SyncItems(SyncMovie(MovieIds(traktId)).rating(rating))
        } else {
            syncItem = SyncItems(SyncShow(ShowIds(traktId)).rating(rating))
        }
        // A rating above zero is sent to addRatings; zero or below goes to removeRatings. For
        // example, rating 0 calls removeRatings with an item that still carries rating 0.
        if (rating > 0) {
            // Success is ignored and failures are only logged. Unsubscription here runs on
            // Schedulers.io() rather than on a new thread.
            subscriptions.add(TraktApi.sync().addRatings(syncItem)
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .unsubscribeOn(Schedulers.io())
                  .subscribe({ }, { throwable ->
                        Timber.e(throwable, "loadRated")
                  }))
        } else {
            subscriptions.add(TraktApi.sync().removeRatings(syncItem)
                     .subscribeOn(Schedulers.newThread())
                     .observeOn(AndroidSchedulers.mainThread())
                     .unsubscribeOn(Schedulers.io())
                     .subscribe({ }) { throwable ->
                            Timber.e(throwable, "loadRated")
                     })
       }
    }
}
