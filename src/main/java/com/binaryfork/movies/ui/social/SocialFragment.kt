/*
 * Shows social content for the movie or person of its host activity, with a bottom bar to switch
 * between sources. A person host gets Reddit and Imgur tabs; any other host gets Trakt, Tomatoes,
 * Reddit and Imgur. The first load waits for a loaded event whose Trakt id matches the activity's
 * intent extra, then starts the default source. Results return through onLoaded and onError, which
 * toggle the progress and empty views.
 */
package com.binaryfork.movies.ui.social

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.rx.RxEvents.MovieLoadedEvent
import com.binaryfork.movies.rx.RxEvents.PersonLoadedEvent
import com.binaryfork.movies.ui.movie.MovieActivity
import com.binaryfork.movies.ui.person.PersonActivity
import com.binaryfork.movies.util.analytics.Stat
import com.roughike.bottombar.BottomBar
import com.roughike.bottombar.BottomBarTab
import kotlinx.android.synthetic.main.social_fragment.*
import rx.Subscription
import timber.log.Timber

class SocialFragment : Fragment(), SocialPresenter.CommentsView {

    /**
     * Set in onViewCreated and ended in onDestroyView, so it lasts as long as the fragment's view.
     */
    lateinit var eventsSubscription: Subscription
    val presenter = SocialPresenter(this)
    lateinit var adapter: SocialAdapter

    /**
     * Builds a fresh adapter for each result set and copies vhType from the presenter before
     * setData, so its holders match the source just loaded.
     */
    override fun onLoaded(comments: List<Any>) {
        progress.visibility = View.GONE
        // Only an empty list shows the empty label; the tab listeners and the event handler hide
        // it before each load, so it does not carry over to the next source.
        if (comments.isEmpty()) {
            empty.visibility = View.VISIBLE
        }
        adapter = SocialAdapter(activity)
        recycler.adapter = adapter
        adapter.vhType = presenter.vhType
        adapter.setData(comments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.social_fragment, container, false)
        // attach wraps the inflated layout, and the bar it returns is what this method hands back
        // as the fragment's root view.
        val bottomBar = BottomBar.attach(view, savedInstanceState)

        bottomBar.noTopOffset()
        bottomBar.noNavBarGoodness()

        // Tab positions depend on the host: Reddit is position 0 for a person but 2 otherwise, so
        // each branch has its own listener.
        if (activity is PersonActivity) {
            bottomBar.setItems(
                    BottomBarTab(R.drawable.ic_reddit_white, "Reddit"),
                    BottomBarTab(R.drawable.ic_imgur_white, "Imgur"))

            // Each selection clears the list and shows progress before loading, then records the
            // click.
            bottomBar.setOnItemSelectedListener { position ->
                adapter.clearData()
                empty.visibility = View.GONE
                progress.visibility = View.VISIBLE
                when (position) {
                    0 -> {
                        presenter.loadReddit()
                        Stat.clickSocialReddit()
                    }
                    1 -> {
                        presenter.loadImgur()
                        Stat.clickSocialImgur()
                    }
                }

            }

            // Colors are mapped by tab index and must follow the order given to setItems.
            bottomBar.mapColorForTab(0, "#303F9F")
            bottomBar.mapColorForTab(1, "#262626")

        } else {

            bottomBar.setItems(
                    BottomBarTab(R.drawable.ic_trakt_white, "Trakt"),
                    BottomBarTab(R.drawable.ic_tomato_white, "Tomatoes"),
                    BottomBarTab(R.drawable.ic_reddit_white, "Reddit"),
                    BottomBarTab(R.drawable.ic_imgur_white, "Imgur"))

            bottomBar.mapColorForTab(0, "#303F9F")
            bottomBar.mapColorForTab(1, "#D50000")
            bottomBar.mapColorForTab(2, "#E64A19")
            bottomBar.mapColorForTab(3, "#262626")

            bottomBar.setOnItemSelectedListener { position ->
                adapter.clearData()
                empty.visibility = View.GONE
                progress.visibility = View.VISIBLE
                when (position) {
                    0 -> {
                        presenter.loadTrakt()
                        Stat.clickSocialTrakt()
                    }
                    1 -> {
                        presenter.loadTomatoMovie()
                        Stat.clickSocialTomato()
                    }
                    2 -> {
                        presenter.loadReddit()
                        Stat.clickSocialReddit()
                    }
                    3 -> {
                        presenter.loadImgur()
                        Stat.clickSocialImgur()
                    }
                }

            }
        }

        return bottomBar
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler.layoutManager = LinearLayoutManager(activity.applicationContext)
        // An empty adapter is installed here so the tab listeners can call clearData before any
        // result has arrived.
        adapter = SocialAdapter(activity)
        recycler.adapter = adapter

        // Every event on the stream arrives here; only the event kind for this host and a matching
        // entity id start a load.
        eventsSubscription = RxEvents.toObservable().subscribe({ event ->
            Timber.v("event received " + event.javaClass)
            Timber.v("event for activity " + activity.javaClass)

            if (activity is MovieActivity) {
                if (event is MovieLoadedEvent) {
                    val id = event.traktEntity.ids.trakt.toString()
                    val intentId = activity.intent.getStringExtra(Args.TRAKT_ID)
                    // Both ids are compared as text: an event with Trakt id 42 loads only when the
                    // intent extra is "42".
                    if (id == intentId) {
                        empty.visibility = View.GONE
                        progress.visibility = View.VISIBLE
                        presenter.traktMovie = event.traktEntity
                        adapter.vhType = SocialAdapter.TRAKT
                        presenter.loadTrakt()
                    }
                }

            } else if (activity is PersonActivity) {
                if (event is PersonLoadedEvent) {
                    val id = event.person.ids.trakt.toString()
                    val intentId = activity.intent.getStringExtra(Args.TRAKT_ID)
                    if (id == intentId) {
                        empty.visibility = View.GONE
                        progress.visibility = View.VISIBLE
                        presenter.person = event.person
                        adapter.vhType = SocialAdapter.REDDIT
                        presenter.loadReddit()
                    }
                }
            }
        }) { t -> Timber.e(t, "eventsSubscription") }
    }

    /**
     * Shows a fixed no-info string rather than the message passed in, and hides progress.
     */
    override fun onError(message: String?) {
        empty.text = getString(R.string.info_no_infor)
        empty.visibility = View.VISIBLE
        progress.visibility = View.GONE
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    /**
     * Ends the event stream with the view it touches; a new view subscribes again.
     */
    override fun onDestroyView() {
        eventsSubscription.unsubscribe()
        super.onDestroyView()
    }
}
