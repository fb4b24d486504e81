/*
 * Shows a Trakt user's profile screen: profile text and avatar, watch statistics, custom lists and
 * a follow button. onCreate reads the user id from the launching intent, turns an empty id into
 * the Username.ME marker, and asks the presenter to load stats, profile and lists. For another
 * user while logged in, it also asks for the following list. The presenter answers through the
 * UserView callbacks in this class, which fill in the views. For the own profile, list-removal
 * events from RxEvents are handled here, and onDestroy detaches the presenter and ends that
 * subscription.
 */
package com.binaryfork.movies.ui.user

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.entities.Followed
import com.binaryfork.movies.model.trakt.entities.Follower
import com.binaryfork.movies.model.trakt.entities.Stats
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.entities.User
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.ui.user.importing.TmdbImportActivity
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.movies.util.transform.CropCircleTransformation
import com.binaryfork.spanny.Spanny

import org.joda.time.DateTime

import rx.Subscription

import timber.log.Timber

/**
 * Acts as the presenter's UserView, so every load started in onCreate ends in one of the override
 * callbacks below.
 */
class UserActivity : BaseStatsActivity(), UserPresenter.UserView {

    /**
     * User Id, use '' to load own user data
     */
    var userId: String = ""
    /**
     * Built during field initialisation with this activity as its view, before onCreate runs.
     */
    val presenter = UserPresenter(this)
    /**
     * Set only when viewing the own profile, so it stays null otherwise, which is why onDestroy
     * uses ?. on it.
     */
    var eventsSubscription: Subscription? = null


    /**
     * An empty list leaves the section title's visibility untouched, and each list gets its own
     * VHCustomList inflated into customListsLayout.
     */
    override fun onListsLoaded(lists: List<TraktList>) {
        if (lists.isNotEmpty()) {
            findViewById<TextView>(R.id.customListsTitle).visibility = View.VISIBLE
            for (traktList in lists) {
                val vhList = VHCustomList(layoutInflater, findViewById(R.id.customListsLayout))
                vhList.bind(traktList, userId)
                // The remove control stays only when userId equals the ME marker that onCreate
                // stores for the own profile.
                if (userId != Username.ME.toString()) {
                    vhList.remove.visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.customListsLayout).addView(vhList.itemView)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        title = ""

        // A missing extra becomes "", which the checks below treat as the own profile.
        userId = intent.getStringExtra(Args.USER_ID) ?: ""
        // The follow button is used only for a non-blank id while logged in. INVISIBLE keeps its
        // space until onFollowing makes it visible. For example, id "alice" while logged in takes
        // this branch, while "" or a logged-out session hides the button with GONE.
        if (!userId.isNullOrBlank() && PrefsTrakt.isLoggedIn()) {
            Stat.userOpened(false)
            findViewById<Button>(R.id.buttonFollow).visibility = View.INVISIBLE
            findViewById<Button>(R.id.buttonFollow).setOnClickListener {
                presenter.follow(userId)
            }
        } else {
            Stat.userOpened(true)
            findViewById<Button>(R.id.buttonFollow).visibility = View.GONE
        }
        // Only an exact "" maps to ME; a blank but non-empty id such as " " is kept as it is. The
        // following list is fetched only when viewing someone else while logged in.
        if (userId == "") {
            userId = Username.ME.toString()
        } else if (PrefsTrakt.isLoggedIn()) {
            presenter.loadFollowing()
        }

        // All three loads use the normalised userId, so the own profile is requested with the ME
        // marker.
        presenter.loadStats(userId)
        presenter.loadUser(userId)

        presenter.loadCustomLists(userId)
        // Only the own profile listens for list-removal events, matching the remove controls shown
        // in onListsLoaded.
        if (userId == Username.ME.toString()) {
            eventsSubscription = RxEvents.toObservable().subscribe({ event ->
                Timber.v("event received " + event.javaClass)
                when (event) {
                    is RxEvents.RemoveCustomListEvent -> {
                        // The row disappears from the layout at once, before and regardless of
                        // what the presenter does with the removal.
                        findViewById<LinearLayout>(R.id.customListsLayout).removeView(event.view)
                        presenter.removeCustomList(event.listId)
                    }
                }
            }, { throwable -> Timber.e(throwable, "eventsSubscription") })
        }

        findViewById<TextView>(R.id.buttonImport).setOnClickListener {
            Stat.userButtonClick("buttonImport")
            startActivity(Intent(this, TmdbImportActivity::class.java))
        }
        findViewById<TextView>(R.id.buttonLogout).setOnClickListener {
            Stat.userButtonClick("buttonLogout")
            // Logging out stores empty strings for both tokens and then restarts the app through
            // Intents.restart.
            PrefsTrakt.putRefreshToken("")
            PrefsTrakt.putTraktToken("")
            Intents.restart(this)
        }
    }

    override fun onUser(user: User) {
        // The trailing newline puts the info built below on the line after the username.
        findViewById<TextView>(R.id.username).text = user.username + "\n"
        val info = Spanny()
        val name = user.name
        if (name != null && name.isNotBlank()) {
            info.append(name)
        }
        if (user.vip) {
            info.append(" VIP")
        }
        // An age of 0 is taken as not set and skipped.
        if (user.age != 0) {
            info.append(" " + user.age + " years")
        }

        val location = user.location
        if (location != null && location.isNotBlank()) {
            // Parts are joined in order, e.g. name "Ann", VIP, age 30 and location "Oslo" give
            // "Ann VIP 30 years, Oslo".
            info.append(", " + user.location)
        }
        if (user.isPrivate) {
            info.append("\nprivate")
        }
        val about = user.about
        if (about != null && about.isNotBlank()) {
            info.append("\n\n" + user.about)
        }
        // append adds to the username text set above rather than replacing it.
        findViewById<TextView>(R.id.username).append(info)
        ImageLoader.load(applicationContext, user.images.avatar.full,
                findViewById(R.id.userpic), CropCircleTransformation())
        findViewById<TextView>(R.id.buttonTrakt).setOnClickListener {
            Stat.userButtonClick("buttonTrakt")
            Intents.openLink(applicationContext, "http://trakt.tv/users/" + user.username)
        }

        // Going back three months means that from January to March the link points at the previous
        // year, and from April at the current one.
        val year = DateTime.now().minusMonths(3).year().get()

        findViewById<TextView>(R.id.buttonTraktYear).text = "$year year in review"
        findViewById<TextView>(R.id.buttonTraktYear).setOnClickListener {
            Stat.userButtonClick("buttonTraktYear")
            Intents.openLink(applicationContext, "http://trakt.tv/users/" + user.username + "/year/" + year)
        }

        findViewById<Button>(R.id.buttonFollowers).setOnClickListener {
            Stat.userButtonClick("buttonFollowers")
            Intents.startFeedUserActivity(this, "Followers", Args.TRAKT_FOLLOWED, user.username)
        }

        findViewById<Button>(R.id.buttonFollowing).setOnClickListener {
            Stat.userButtonClick("buttonFollowing")
            Intents.startFeedUserActivity(this, "Followings", Args.TRAKT_FOLLOWING, user.username)
        }
    }

    override fun onStats(stats: Stats) {
        // Stats arriving is taken as the end of loading, so the spinner is hidden here.
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

        findViewById<Button>(R.id.buttonFollowers).text = Spanny()
                .append("FOLLOWERS")
                .append("\n")
                .append(stats.network.followers.toString())

        findViewById<Button>(R.id.buttonFollowing).text = Spanny()
                .append("FOLLOWING")
                .append("\n")
                .append(stats.network.following.toString())

        // Days and hours both come from the same minute total, so hours is the full total and not
        // a remainder. For example, 2880 minutes reads "2 days (48 hours)".
        findViewById<TextView>(R.id.infoMovies).text = Spanny()
                .append("Movies total time")
                .append(" " + (stats.movies.minutes / 24 / 60), TextStyleSpan(R.style.Text_ColorAccent))
                .append(" days (")
                .append((stats.movies.minutes / 60).toString())
                .append(" hours)\n")
                .append(getString(R.string.stats_watched))
                .append(" " + stats.movies.watched + " ", TextStyleSpan(R.style.Text_ColorAccent))
                .append(getString(R.string.stats_movies) + "\n")
                .append(getString(R.string.stats_rated))
                .append(" " + stats.movies.ratings + " ", TextStyleSpan(R.style.Text_ColorAccent))
                .append(getString(R.string.stats_movies) + "\n")
                .append(getString(R.string.stats_collected))
                .append(" " + stats.movies.collected + " ", TextStyleSpan(R.style.Text_ColorAccent))
                .append(getString(R.string.stats_movies) + "\n\n")
                .append(getString(R.string.movies_library), TextStyleSpan(R.style.Text_TitleMediumGray))

        // Total time comes from the episode minutes, while the watched, rated and collected counts
        // come from the show stats.
        findViewById<TextView>(R.id.infoShows).text = Spanny()
                .append("Shows total time")
                .append(" " + (stats.episodes.minutes / 24 / 60), TextStyleSpan(R.style.Text_ColorAccent))
                .append(" days (")
                .append((stats.episodes.minutes / 60).toString())
                .append(" hours)\n")
                .append(getString(R.string.stats_watched))
                .append(" " + stats.shows.watched + " ", TextStyleSpan(R.style.Text_ColorAccent))
                .append(getString(R.string.stats_shows) + "\n")
                .append(getString(R.string.stats_rated))
                .append(" " + stats.shows.ratings + " ", TextStyleSpan(R.style.Text_ColorAccent))
                .append(getString(R.string.stats_shows) + "\n")
                .append(getString(R.string.stats_collected))
                .append(" " + stats.shows.collected + " ", TextStyleSpan(R.style.Text_ColorAccent))
                .append(getString(R.string.stats_shows) + "\n\n")
                .append(getString(R.string.shows_library), TextStyleSpan(R.style.Text_TitleMediumGray))

        // The library is opened with the raw intent extra rather than userId, so for the own
        // profile it may receive null instead of the ME marker.
        findViewById<TextView>(R.id.infoMovies).setOnClickListener {
            Stat.userButtonClick("infoMovies")
            Intents.startLibraryActivity(this, Type.MOVIE, intent.getStringExtra(Args.USER_ID))
        }
        findViewById<TextView>(R.id.infoShows).setOnClickListener {
            Stat.userButtonClick("infoShows")
            Intents.startLibraryActivity(this, Type.SHOW, intent.getStringExtra(Args.USER_ID))
        }
    }

    /**
     * A null approved_at means the follow is not yet approved, so only a notice is shown.
     * Otherwise stats are reloaded to refresh the follower counts.
     */
    override fun onFollow(followed: Followed) {
        if (followed.approved_at == null) {
            Snackbar.make(findViewById<ScrollView>(R.id.scrollableview), "Follow request was send", Snackbar.LENGTH_LONG).show()
        } else {
            // Uses the raw intent extra, as the stats click handlers do.
            presenter.loadStats(intent.getStringExtra(Args.USER_ID))
            findViewById<Button>(R.id.buttonFollow).text = "following"
        }

    }

    override fun onFollowing(followers: List<Follower>) {
        // Matches followed usernames against the raw intent extra, which for another user is the
        // same as userId.
        val isFollowing = followers.any { it.user.username == intent.getStringExtra(Args.USER_ID) }
        findViewById<Button>(R.id.buttonFollow).visibility = View.VISIBLE
        if (isFollowing) {
            findViewById<Button>(R.id.buttonFollow).text = "Following"
        } else {
            findViewById<Button>(R.id.buttonFollow).text = "Follow"
        }
    }

    /**
     * The error text replaces the movie stats area, since no separate error view is used.
     */
    override fun onError(message: String?) {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        findViewById<TextView>(R.id.infoMovies).text = "Connection error " + message
    }

    /**
     * Detaches the presenter and ends the event subscription, which exists only for the own
     * profile, before the activity is torn down.
     */
    override fun onDestroy() {
        presenter.detach()
        eventsSubscription?.unsubscribe()
        super.onDestroy()
    }
}
