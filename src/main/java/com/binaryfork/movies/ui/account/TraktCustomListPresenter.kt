/*
 * Adds one title to a Trakt list owned by the signed-in user. addItems wraps the id in a SyncItems
 * and sends it on a new thread, with the result observed on the main thread. The subscription is
 * kept in the single subscription field inherited from BasePresenter.
 */
package com.binaryfork.movies.ui.account

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.MovieIds
import com.binaryfork.movies.model.trakt.entities.ShowIds
import com.binaryfork.movies.model.trakt.entities.SyncItems
import com.binaryfork.movies.model.trakt.entities.SyncMovie
import com.binaryfork.movies.model.trakt.entities.SyncShow
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.BasePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class TraktCustomListPresenter(var view: CustomListView) : BasePresenter() {

    interface CustomListView {
        fun onAdded()
    }

    /**
     * Adds one movie (a show for Type.SHOW), by Trakt id, to the current user's list listId. The
     * result counts are only written to the log. Errors are logged and never reach the view.
     */
    fun addItems(listId: String, traktId: Int, type: Type) {
        // Any type other than Type.MOVIE is sent as a show: for example, Type.SHOW with id 42
        // becomes SyncItems(SyncShow(ShowIds(42))).
        val syncItem = if (type == Type.MOVIE) SyncItems(SyncMovie(MovieIds(traktId))) else SyncItems(SyncShow(ShowIds(traktId)))
        // Each call assigns the one inherited subscription field, replacing whatever an earlier
        // call stored there.
        subscription = (TraktApi.users().addListItems(Username.ME, listId, syncItem)
              .subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .unsubscribeOn(Schedulers.newThread())
              .subscribe({ response ->
                  Timber.i("addListItems ${response.added}")
                  Timber.i("addListItems ${response.deleted}")
                  Timber.i("addListItems ${response.existing}")
                  // Only these four response counts are logged; nothing is passed on.
                  Timber.i("addListItems ${response.not_found}")
              }, { throwable ->
                  Timber.e(throwable, "watching")
              })
        )
    }
}
