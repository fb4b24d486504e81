/*
 * Base activity that gives its subclasses a shared navigation drawer. After creation it fills the
 * drawer with a recently viewed submenu, shows or hides the account-only items based on the saved
 * Trakt login, and sends drawer taps to other screens. It is the view for TraktUpdatesPresenter:
 * when a token exists it asks for the current check-in and the profile, and the callbacks update
 * the drawer header and the check-in bar. Changes made elsewhere arrive through the RxEvents bus
 * subscription, which is released in onDestroy along with the presenter.
 */
package com.binaryfork.movies.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.binaryfork.movies.R
import com.binaryfork.movies.model.local.DataItem
import com.binaryfork.movies.model.local.HistoryData
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.entities.User
import com.binaryfork.movies.model.trakt.entities.WatchingCheckin
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.ui.account.TraktUpdatesPresenter
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.ui.preferences.PrefActivity
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.Prefs
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.movies.util.transform.CropCircleTransformation
import com.binaryfork.spanny.Spanny
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

open class BaseActivity : BaseStatsActivity(), NavigationView.OnNavigationItemSelectedListener,
    TraktUpdatesPresenter.TraktUpdatesView {

  /**
   * Set in onPostCreate. Any method that reads it before then throws, because the lateinit
   * property is still uninitialized.
   */
  private lateinit var navigationView: NavigationView
  /**
   * Built at construction with this activity as its view, and detached in onDestroy.
   */
  val traktUpdatesPresenter = TraktUpdatesPresenter(this)

  /**
   * Holds the bus subscription so that onDestroy can release it with one call.
   */
  protected var eventsSubscription = CompositeSubscription()

  /**
   * Runs after onCreate, so the subclass must already have set a layout with toolbar, nav_view and
   * the check-in views, or the lookups below fail.
   */
  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)

    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    toolbar.inflateMenu(R.menu.search)

    navigationView = findViewById<NavigationView>(R.id.nav_view)
    navigationView.setNavigationItemSelectedListener(this)

    // The cast assumes the notifications item's action view is a SwitchCompat and throws
    // otherwise. The switch is hidden, and its listener only logs.
    val actionView = navigationView.menu.findItem(R.id.notifications).actionView

    val notifiactionSwitch = actionView as SwitchCompat
    notifiactionSwitch.visibility = View.GONE
    notifiactionSwitch.setOnCheckedChangeListener { _, checked -> Timber.i("checked $checked") }

    setupHistory()

    // A null or blank token counts as logged out. In that case no profile is loaded, and tapping
    // the header opens the auth screen instead.
    if (!PrefsTrakt.getTraktToken().isNullOrBlank()) {
      traktUpdatesPresenter.loadCurrentWatching()
      traktUpdatesPresenter.loadProfile()
      navigationView.getHeaderView(0).setOnClickListener { Intents.startUserActivity(this@BaseActivity) }
    } else {
      navigationView.getHeaderView(0).setOnClickListener { Intents.startAuthActivity(this@BaseActivity) }
    }

    // If an error reaches this handler it is only logged, and the RxJava stream ends, so no later
    // events are received.
    eventsSubscription.add(RxEvents.toObservable().subscribe({ event ->
      Timber.v("event received " + event.javaClass)

      if (event is RxEvents.UpdateHistoryEvent) {
        // 1001 is the group id of the history submenu
        navigationView.menu.removeGroup(1001)
        // Calling this right after the group removal keeps exactly one history submenu in the
        // drawer.
        setupHistory()
      } else if (event is RxEvents.CheckinStartEvent) {
        addCheckin(event.checkin)
      } else if (event is RxEvents.CheckinCancelEvent) {
        removeCheckin()
      } else if (event is RxEvents.LoginEvent) {
        traktUpdatesPresenter.loadProfile()
        setupUserDrawer()
      }
    }, { throwable -> Timber.e(throwable, "eventsSubscription") }))

    if (Prefs.displayYoutubeListBill()) {
      navigationView.menu.findItem(R.id.pro).isVisible = false
    }
    // Hides the home item when the activity is MainActivity, so that screen never reopens itself
    // from the drawer.
    if (this is MainActivity) {
      navigationView.menu.findItem(R.id.home).isVisible = false
    }

    setupUserDrawer()
  }

  /**
   * Each of these four items is visible exactly when PrefsTrakt.isLoggedIn() is true. It runs on
   * creation and again on every LoginEvent.
   */
  private fun setupUserDrawer() {
    navigationView.menu.findItem(R.id.profile).isVisible = PrefsTrakt.isLoggedIn()
    navigationView.menu.findItem(R.id.drawer_movie_category).isVisible = PrefsTrakt.isLoggedIn()
    navigationView.menu.findItem(R.id.drawer_show_category).isVisible = PrefsTrakt.isLoggedIn()
    navigationView.menu.findItem(R.id.user_lists).isVisible = PrefsTrakt.isLoggedIn()
  }

  /**
   * Adds nothing when HistoryData returns null. An empty list still adds the "Last viewed" heading
   * with no entries. Entries go in reversed order, so stored [A, B, C] is shown as C, B, A.
   */
  private fun setupHistory() {
    val history: ArrayList<DataItem>? = HistoryData.getData()
    if (history != null) {
      val subMenu = navigationView.menu.addSubMenu(1001, Menu.NONE, Menu.NONE, "Last viewed")
      for (item in history.asReversed()) {
        // Returning false lets the menu go on to onNavigationItemSelected. These entries have id
        // Menu.NONE, so that method skips stats, matches no branch, and only closes the drawer.
        subMenu.add(item.title).setOnMenuItemClickListener {
          Stat.openEntity(item.title, if (item.isShow) Type.SHOW.toString() else Type.MOVIE.toString(),
              "DrawerHistory")
          // Only the IMDb id is passed; the other two ids are null.
          Intents.startMovieActivity(applicationContext,
              item.title,
              if (item.isShow) Type.SHOW else Type.MOVIE, item.imdbId, null, null)
          return@setOnMenuItemClickListener false
        }
      }
    }
  }

  /**
   * Logs the item's resource name, then starts the matching screen. Ids that match no branch start
   * nothing. It always closes the drawer and returns true, so the item is shown as selected.
   */
  override fun onNavigationItemSelected(item: MenuItem): Boolean {
    val id = item.itemId

    // Menu.NONE is the id of the history entries, which have no resource name. The try block
    // catches any other lookup failure, so stats never block navigation.
    if (id != Menu.NONE) {
      try {
        val designName = resources.getResourceEntryName(id)
        Stat.drawerClick(designName)
      } catch (e: Exception) {
        Timber.e(e, "onNavigationItemSelected")
      }

    }

    if (id == R.id.home) {
      val intent = Intent(applicationContext, MainActivity::class.java)
      // CLEAR_TOP returns to an existing MainActivity in the back stack and finishes the
      // activities above it, rather than stacking a new copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      startActivity(intent)
    } else if (id == R.id.notifications) {
      Intents.startNotificationActivity(this)
    } else if (id == R.id.prefs) {
      val intent = Intent(this, PrefActivity::class.java)
      startActivity(intent)
    } else if (id == R.id.user_lists) {
      Intents.startUserListsActivity(this)
    } else if (id == R.id.pro) {
      Intents.startUnlockProActivity(applicationContext)
    } else if (id == R.id.profile) {
      Intents.startUserActivity(this)
    } else if (id == R.id.drawer_movie_watchlist) {
      Intents.startMyLibraryActivity(this, Type.MOVIE, ListType.USER_WATCHLIST)
    } else if (id == R.id.drawer_movie_rated) {
      Intents.startMyLibraryActivity(this, Type.MOVIE, ListType.USER_RATED)
    } else if (id == R.id.drawer_movie_seen) {
      Intents.startMyLibraryActivity(this, Type.MOVIE, ListType.USER_SEEN)
    } else if (id == R.id.drawer_movie_collection) {
      Intents.startMyLibraryActivity(this, Type.MOVIE, ListType.USER_COLLECTION)
    } else if (id == R.id.drawer_show_seen) {
      Intents.startMyLibraryActivity(this, Type.SHOW, ListType.USER_SEEN)
    } else if (id == R.id.drawer_show_watchlist) {
      Intents.startMyLibraryActivity(this, Type.SHOW, ListType.USER_WATCHLIST)
    } else if (id == R.id.drawer_show_rated) {
      Intents.startMyLibraryActivity(this, Type.SHOW, ListType.USER_RATED)
    } else if (id == R.id.drawer_show_collection) {
      Intents.startMyLibraryActivity(this, Type.SHOW, ListType.USER_COLLECTION)
    }

    val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
    drawer.closeDrawer(GravityCompat.START)

    return true
  }

  /**
   * Back closes an open drawer first. Only when the drawer is closed is back handled as normal.
   */
  override fun onBackPressed() {
    val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START)
    } else {
      super.onBackPressed()
    }
  }

  /**
   * The result is rebroadcast on the bus instead of calling addCheckin directly, so it reaches
   * addCheckin through the subscription set up in onPostCreate.
   */
  override fun loadedCurrentWatching(watchingCheckin: WatchingCheckin) {
    RxEvents.send(RxEvents.CheckinStartEvent(watchingCheckin))
  }

  /**
   * The label uses the movie title, else the show title, else empty. For example, with no movie
   * and show "X" it reads "Watching X", with X in bold. A tap opens whichever of the two is
   * present; if both are null, a tap does nothing.
   */
  fun addCheckin(watchingCheckin: WatchingCheckin) {
    findViewById<Button>(R.id.checkinCancel).visibility = View.VISIBLE

    findViewById<TextView>(R.id.checkinNowWatching).visibility = View.VISIBLE
    findViewById<TextView>(R.id.checkinNowWatching).text = Spanny("Watching ")
        .append((watchingCheckin.movie?.title ?: watchingCheckin.show?.title).orEmpty(), StyleSpan(Typeface.BOLD))
    findViewById<TextView>(R.id.checkinNowWatching).setOnClickListener {
      if (watchingCheckin.movie != null) {
        Stat.openEntity(watchingCheckin.movie.title, Type.MOVIE.toString(), "DrawerCheckin")
        Intents.startMovieActivity(this@BaseActivity, watchingCheckin.movie.title,
            Type.MOVIE, watchingCheckin.movie.ids.imdb, watchingCheckin.movie.ids.tmdb.toString(),
            watchingCheckin.movie.ids.trakt.toString())
      } else if (watchingCheckin.show != null) {
        Stat.openEntity(watchingCheckin.show.title, Type.SHOW.toString(), "DrawerCheckin")
        Intents.startMovieActivity(this@BaseActivity, watchingCheckin.show.title,
            Type.SHOW, watchingCheckin.show.ids.imdb, watchingCheckin.show.ids.tmdb.toString(),
            watchingCheckin.show.ids.trakt.toString())
      }
    }
    // Cancel hides the bar and asks the presenter to end the check-in.
    findViewById<Button>(R.id.checkinCancel).setOnClickListener { removeCheckin() }
  }

  /**
   * Also runs on every CheckinCancelEvent, so a cancel from the bus both hides the bar and calls
   * the presenter.
   */
  fun removeCheckin() {
    findViewById<Button>(R.id.checkinCancel).visibility = View.GONE
    findViewById<TextView>(R.id.checkinNowWatching).visibility = View.GONE
    traktUpdatesPresenter.removeCheckin()
  }

  /**
   * The header text is the name, then the username on a new line when both are not blank. For
   * example, "Ann" and "ann1" become "Ann\nann1"; a blank name leaves only the username. This also
   * replaces the header click and shows the user buttons.
   */
  override fun loadedProfile(user: User) {
    val name = navigationView.getHeaderView(0).findViewById<TextView>(R.id.name)
    val userpic = navigationView.getHeaderView(0).findViewById<ImageView>(R.id.profile_image)

    name.text = user.name
    if (!user.username.isNullOrBlank()) {
      if (!user.name.isNullOrBlank()) name.append("\n")
      name.append(user.username)
    }

    ImageLoader.load(this, user.images.avatar.full, userpic, CropCircleTransformation())

    navigationView.getHeaderView(0).findViewById<View>(R.id.userButtons).visibility = View.VISIBLE
    val buttonProfile = navigationView.getHeaderView(0).findViewById<View>(R.id.buttonProfile)
    val buttonMovies = navigationView.getHeaderView(0).findViewById<View>(R.id.buttonMovies)
    val buttonShows = navigationView.getHeaderView(0).findViewById<View>(R.id.buttonShows)

    navigationView.getHeaderView(0).setOnClickListener { Intents.startUserActivity(this@BaseActivity) }
    buttonProfile.setOnClickListener { Intents.startUserActivity(this@BaseActivity) }
    buttonMovies.setOnClickListener {
      Intents.startLibraryActivity(this@BaseActivity, Type.MOVIE, null)
    }
    buttonShows.setOnClickListener {
      Intents.startLibraryActivity(this@BaseActivity, Type.SHOW, null)
    }
  }

  override fun onDestroy() {
    // Unsubscribing first stops bus events from touching views while the activity is being
    // destroyed.
    eventsSubscription.unsubscribe()
    AndroidUtils.clearTextLineCache()
    traktUpdatesPresenter.detach()
    super.onDestroy()
  }
}
