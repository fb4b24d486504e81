/*
 * Shows the user's own custom lists in a scrolling list, asking the presenter to load them and
 * filling the adapter when the presenter calls back through onLoaded. Taps on a row's remove view
 * reach this activity as events on the shared RxEvents bus. For each one, it asks the presenter to
 * delete that list remotely and drops the row locally right away. The presenter and the event
 * subscription are released in onDestroy.
 */
package com.binaryfork.movies.ui.lists

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.PaddingItemDecoration

import rx.Subscription

import timber.log.Timber

class ListsActivity : BaseStatsActivity(), ListsPresenter.ListsView {

	/**
	 * Assigned in onCreate before presenter.load() and before the bus subscription, so both
	 * callbacks find it ready.
	 */
	lateinit var adapter: ListsAdapter
	private var eventsSubscription: Subscription? = null

	var presenter = ListsPresenter(this)

	override fun onLoaded(lists: List<TraktList>) {
		Timber.i("lists " + lists.size)
		adapter.setData(lists)
		// The empty message is only written for an empty result; otherwise the text cleared in
		// onCreate stays blank.
		if (lists.size == 0) {
			findViewById<TextView>(R.id.empty).text = "You have no custom lists.\nTap on the top right button to create a new list."
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.feed_activity)

		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setHomeButtonEnabled(true)

		findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
			onBackPressed()
		}

		findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.create_list)
		findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {

			true
		}

		title = "My custom lists"

		findViewById<TextView>(R.id.empty).text = ""

		adapter = ListsAdapter(this)
		findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
		findViewById<RecyclerView>(R.id.recycler).addItemDecoration(PaddingItemDecoration(AndroidUtils.dp(16F)))
		findViewById<RecyclerView>(R.id.recycler).adapter = adapter

		// Called after the recycler has its adapter, so onLoaded can fill it.
		presenter.load()

		eventsSubscription = RxEvents.toObservable().subscribe({ event ->
			Timber.v("event received " + event.javaClass)

			when (event) {
				is RxEvents.RemoveCustomListAdapterEvent -> {
					// The id is read before removeAt, so it belongs to the tapped row; for
					// position 2, data[2]'s trakt id is deleted and then row 2 is removed.
					presenter.removeCustomList(adapter.data[event.position].ids.trakt.toString())
					adapter.data.removeAt(event.position)
					adapter.notifyItemRemoved(event.position)
				}
			}

		}, { throwable -> Timber.e(throwable, "eventsSubscription") })
	}

	override fun onDestroy() {
		presenter.detach()
		// Unsubscribing stops the bus from delivering removal events into a destroyed activity.
		if (eventsSubscription != null) {
			eventsSubscription?.unsubscribe()
		}
		super.onDestroy()
	}
}
