/*
 * Shows the cast and crew of the title open in MovieActivity as a grid. The fragment does not
 * start loading by itself. onViewCreated subscribes to the app event bus, and a MovieLoadedEvent
 * whose trakt id matches the activity's intent extra makes PeoplePresenter fetch credits. The
 * presenter answers through onLoaded or onError. onLoaded builds a fresh ActorsAdapter with two
 * header holders and flattens the cast and then the crew groups into one list. The grid manager is
 * made after layout, so its column count follows the measured width, and header positions span a
 * full row.
 */
package com.binaryfork.movies.ui.people

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.BaseMember
import com.binaryfork.movies.model.trakt.entities.Credits
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.ui.movie.MovieActivity
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.Extensions.calculateAutoFit
import com.binaryfork.movies.util.PaddingItemDecoration
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.spanny.Spanny

import kotlinx.android.synthetic.main.layout_feed_fake_toolbar.*

import rx.Subscription

import timber.log.Timber

class PeopleFragment : Fragment(), PeoplePresenter.MovieCastView {

    /**
     * The presenter keeps this fragment as its view and is detached in onDestroy.
     */
    val presenter: PeoplePresenter = PeoplePresenter(this)
    lateinit var eventsSubscription: Subscription
    lateinit var adapter: ActorsAdapter

    override fun onLoaded(credits: Credits) {
        // A new adapter is made on every load. The grid only asks for span sizes once an adapter
        // is attached, and by then crewPosition has been set.
        adapter = ActorsAdapter(activity)
        // Header holders are created directly rather than by the adapter and are styled as plain
        // text rows, with no image, no background and wrap-content height.
        val vhsectionActors = VHActor(activity.layoutInflater, recycler)
        vhsectionActors.title.text = Spanny("ACTORS", UnderlineSpan(), TextStyleSpan(R.style.Text_TitleMediumGray))
        vhsectionActors.image.visibility = View.GONE
        vhsectionActors.itemView.background = null
        vhsectionActors.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        adapter.sectionActorsView = vhsectionActors
        val vhsectionCrew = VHActor(activity.layoutInflater, recycler)
        vhsectionCrew.title.text = Spanny("CREW", UnderlineSpan(), TextStyleSpan(R.style.Text_TitleMediumGray))
        vhsectionCrew.image.visibility = View.GONE
        vhsectionCrew.itemView.background = null
        vhsectionCrew.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        adapter.sectionCrewView = vhsectionCrew
        // The actors header sits at 0 and the cast at 1..n, so the crew header follows them. For
        // example, 5 cast members give 6, and a null cast gives 1.
        adapter.crewPosition = (credits.cast?.size ?: 0) + 1
        recycler.adapter = adapter
        // The cast goes first so its indexes match crewPosition. Crew groups follow in a fixed
        // order and null groups are skipped.
        val people = ArrayList<BaseMember>()
        if (credits.cast != null) {
            people.addAll(credits.cast)
        }
        if (credits.crew != null) {
            if (credits.crew.directing != null) {
                people.addAll(credits.crew.directing)
            }
            if (credits.crew.writing != null) {
                people.addAll(credits.crew.writing)
            }
            if (credits.crew.production != null) {
                people.addAll(credits.crew.production)
            }
            if (credits.crew.sound != null) {
                people.addAll(credits.crew.sound)
            }
            if (credits.crew.camera != null) {
                people.addAll(credits.crew.camera)
            }
            if (credits.crew.costumeAndMakeUp != null) {
                people.addAll(credits.crew.costumeAndMakeUp)
            }
            if (credits.crew.art != null) {
                people.addAll(credits.crew.art)
            }
        }
        // A null or empty cast turns the actors header into placeholder text.
        if (credits.cast == null || credits.cast.size == 0) {
            vhsectionActors.title.text = Spanny("No actors information yet", TextStyleSpan(R.style.Text_TitleMediumGray))
        }
        // people.size minus the cast size is the number of crew entries added above.
        if (credits.crew == null || credits.cast != null && people.size - credits.cast.size <= 0) {
            vhsectionCrew.title.text = Spanny("No crew information yet", TextStyleSpan(R.style.Text_TitleMediumGray))
        }
        adapter.setData(people)
        progress.visibility = View.GONE
    }

    /**
     * The error message is appended to the generic feed error text, and the progress indicator is
     * hidden.
     */
    override fun onError(message: String?) {
        empty.text = getString(R.string.feed_error) + " " + message
        empty.visibility = View.VISIBLE
        progress.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_feed_fake_toolbar, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler.addItemDecoration(PaddingItemDecoration(AndroidUtils.dp(2f)))
        recycler.setPadding(AndroidUtils.dp(8f), 0, AndroidUtils.dp(8f), 0)
        // post defers this until the recycler has been laid out, so calculateAutoFit can measure
        // its width against the poster width.
        recycler.post {
            val posterCount = recycler.calculateAutoFit(R.dimen.poster_width)
            val manager = GridLayoutManager(context, posterCount)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Both header positions take every column, and all other items take one cell.
                    return if (position == 0 || position == adapter.crewPosition) { // first in actors and first in crew
                        manager.spanCount
                    } else {
                        1
                    }
                }
            }
            recycler.layoutManager = manager
        }
        eventsSubscription = RxEvents.toObservable().subscribe({ event ->
            Timber.v("event received %s", event.javaClass)
            Timber.v("event for activity %s", activity.javaClass)
            // Only a MovieActivity host ever triggers a load, and any other event type is ignored.
            if (activity is MovieActivity) {
                if (event is RxEvents.MovieLoadedEvent) {
                    // The ids are compared as strings, so events for a different title than the
                    // one in the intent are dropped.
                    if (event.traktEntity.ids.trakt.toString() == activity.intent.getStringExtra(Args.TRAKT_ID)) {
                        empty.visibility = View.GONE
                        // The empty view is hidden and progress is shown before the request, and
                        // onLoaded or onError hides progress again.
                        progress.visibility = View.VISIBLE
                        presenter.load(event.traktEntity.ids.trakt.toString(), event.type)
                    }
                }
            }
        }) { throwable: Throwable? -> Timber.e(throwable, "eventsSubscription") }
    }

    override fun onDestroyView() {
        // The subscription is set in onViewCreated, so it ends with the view it touches; a new
        // view subscribes again.
        eventsSubscription.unsubscribe()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The presenter is detached with the fragment itself, not with its view.
        presenter.detach()
        super.onDestroy()
    }

}
