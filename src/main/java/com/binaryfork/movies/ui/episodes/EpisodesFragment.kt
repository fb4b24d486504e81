/*
 * Hosts the episodes list for the show opened in a MovieActivity, wiring an EpisodesAdapter to the
 * RxEvents bus and to an EpisodesPresenter. Loading starts only when a MovieLoadedEvent for this
 * activity's trakt id arrives. Watched-toggle events go to the presenter, which reports seasons
 * and progress back through the EpisodesView callbacks into the adapter. The subscription lives
 * with the view, the presenter with the fragment.
 */
package com.binaryfork.movies.ui.episodes

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.BaseShow
import com.binaryfork.movies.model.trakt.entities.Season
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.ui.movie.MovieActivity

import kotlinx.android.synthetic.main.layout_feed_fake_toolbar.*

import rx.Subscription

import timber.log.Timber

class EpisodesFragment : Fragment(), EpisodesPresenter.EpisodesView {

    lateinit var adapter: EpisodesAdapter
    lateinit var eventsSubscription: Subscription
    /**
     * Created with the fragment, so it outlives view recreation and is detached only in onDestroy.
     */
    val presenter = EpisodesPresenter(this)

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_feed_fake_toolbar, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = EpisodesAdapter(context)
        val manager = LinearLayoutManager(context)
        recycler.layoutManager = manager
        recycler.adapter = adapter
        eventsSubscription = RxEvents.toObservable().subscribe({ event ->
            Timber.v("event received " + event.javaClass)
            Timber.v("event for activity " + activity.javaClass)
            // Only the event whose id matches the TRAKT_ID extra starts a load, since the bus also
            // carries events for other titles; the empty view is hidden and the spinner shown
            // until onLoaded.
            if (activity is MovieActivity
                    && event is RxEvents.MovieLoadedEvent
                    && event.traktEntity.ids.trakt.toString() == activity.intent.getStringExtra(Args.TRAKT_ID)) {
                empty.visibility = View.GONE
                progress.visibility = View.VISIBLE
                presenter.load(event.traktEntity.ids.trakt.toString())
            } else if (event is RxEvents.SeenEpisodeEvent) {
                presenter.addWatchedEpisodes(event.episodeId, event.add)
            } else if (event is RxEvents.SeenSeasonEvent) {
                // A whole season is sent with episode id 0, which the presenter ignores when a
                // season is given.
                presenter.addWatchedEpisodes(0, event.add, event.season)
            }
        }, { e -> Timber.e(e, "eventsSubscription") })
    }

    override fun onLoaded(seasons: List<Season>) {
        // The cast needs the presenter's list to be an ArrayList; the spinner ends, and the empty
        // view returns only when no seasons came.
        adapter.setupEpisodes(seasons as ArrayList<Season>)
        progress.visibility = View.GONE
        if (seasons.size == 0) {
            empty.visibility = View.VISIBLE
        }
    }

    override fun onLoadedProgress(progressShow: BaseShow) {
        adapter.setupProgress(progressShow)
    }

    override fun onDestroyView() {
        // Bus events stop with the view they touch, before the presenter is detached; a new view
        // subscribes again.
        eventsSubscription.unsubscribe()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }
}
