/*
 * Runs Trakt requests for the lists of Username.ME on a new thread and delivers their results on
 * the Android main thread. Loaded lists go to the ListsView, and errors are only logged. Both
 * calls store their Subscription in the inherited subscription field, so the latest call replaces
 * the stored one.
 */
package com.binaryfork.movies.ui.lists

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.util.BasePresenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class ListsPresenter(var view: ListsView) : BasePresenter() {

	fun load() {
		subscription = (TraktApi.users().lists(Username.ME)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ lists -> view.onLoaded(lists) }, { throwable ->
					Timber.e(throwable, "lists")
				})
		)
	}

	fun removeCustomList(id: String) {
		subscription = (TraktApi.users().deleteList(Username.ME, id)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.unsubscribeOn(Schedulers.io())
				.subscribe({ }, { throwable ->
					Timber.e(throwable, "deleteList")
				})
		)
	}

	interface ListsView {
		fun onLoaded(lists: List<TraktList>)
	}
}
