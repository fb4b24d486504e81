/*
 * Runs a Trakt text search for the stored title and type and passes the results to the view on the
 * main thread. The last title is kept, so changing the type repeats the search, and each new
 * search unsubscribes the one before it.
 */
package com.binaryfork.movies.ui.search

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.BasePresenter
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class SearchPresenter( var view: SearchView) : BasePresenter() {

    interface SearchView {
        fun onLoaded(results: List<Any>)
    }

    var title: String? = null
    var type = Type.MOVIE

    fun changeType(type: Type) {
        this.type = type
        searchTraktByTitle(title)
    }

    fun searchTraktByTitle(title: String?) {
        this.title = title

        // A null or blank title is still stored but starts no request, and any earlier request
        // keeps running.
        if (title != null && !title.isBlank()) {

            if (subscription != null) {
                (subscription as Subscription).unsubscribe()
            }

            subscription = TraktApi.search().textQuery(title, type, 0, 30)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.newThread())
                    .subscribe({ view.onLoaded(it) }, { Timber.e(it, "search") })
        }
    }

}
