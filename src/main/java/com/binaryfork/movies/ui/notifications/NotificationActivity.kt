/*
 * Lists the stored reminders and keeps the list in step with deletions reported on the app's event
 * stream. onCreate sets up the toolbar, hides the progress bar, fills a NotificationAdapter from
 * NotifyData once, then subscribes to RxEvents. onDestroy ends that subscription, so the adapter
 * is not touched after the screen is gone.
 */
package com.binaryfork.movies.ui.notifications

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.binaryfork.movies.R
import com.binaryfork.movies.model.local.NotifyData
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.ui.BaseStatsActivity
import rx.Subscription
import rx.functions.Action1
import timber.log.Timber

class NotificationActivity : BaseStatsActivity() {

    /**
     * Assigned at the end of onCreate, and onDestroy reads it, so it must be set before the
     * activity can be destroyed.
     */
    lateinit var eventsSubscription: Subscription

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feed_activity)

        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener { onBackPressed() }

        title = "Reminders"

        (findViewById(R.id.progress) as ProgressBar).visibility = View.GONE

        val adapter = NotificationAdapter(this)
        val manager = LinearLayoutManager(this)
        (findViewById(R.id.recycler) as RecyclerView).layoutManager = manager
        (findViewById(R.id.recycler) as RecyclerView).adapter = adapter
        adapter.setData(NotifyData.getData())

        // Checked right after setData, so the empty message matches the loaded list; it is only
        // set here, not after later removals.
        if (adapter.itemCount == 0) {
            (findViewById(R.id.empty) as TextView).text = getString(R.string.list_empty_notifications)
        } else {
            (findViewById(R.id.empty) as TextView).visibility = View.GONE
        }

        eventsSubscription = RxEvents.toObservable()
                .subscribe(Action1 { event ->
                    Timber.v("event received " + event.javaClass)
                    // A deletion event carries the adapter position to drop; other event types are
                    // logged and otherwise ignored.
                    when (event) {
                        is RxEvents.NotificationDeletedEvent ->
                            adapter.removeItem(event.position)
                    }
                }, Action1 { throwable -> Timber.e(throwable, "eventsSubscription") })


    }

    override fun onDestroy() {
        eventsSubscription.unsubscribe()
        super.onDestroy()
    }
}
