/*
 * Builds the home screen: a toolbar with a drawer toggle, a two-column grid of YouTube trailers,
 * and a header holding two Trakt list rows, a Reddit thread row and navigation buttons. onCreate
 * sets up the views and listeners, then calls events, rateApp and loadData in that order. Data
 * requests go to Presenter, FeedPresenter and RedditPresenter, which answer through the
 * onTrailersLoaded, onTraktListLoaded and onRedditLoaded callbacks. Trakt results are routed to
 * the movie or show row by matching the tag sent with each request against the header buttons'
 * tags.
 */
package com.binaryfork.movies.ui.main

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.binaryfork.movies.Args.IS_RANDOM
import com.binaryfork.movies.R
import com.binaryfork.movies.model.reddit.SearchChild
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.model.youtube.YoutubePlaylist
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.rx.RxEvents.toObservable
import com.binaryfork.movies.ui.BaseActivity
import com.binaryfork.movies.ui.feed.FeedPresenter
import com.binaryfork.movies.util.Animations
import com.binaryfork.movies.util.Extensions.adjustAlpha
import com.binaryfork.movies.util.Extensions.fillWidthByPosition
import com.binaryfork.movies.util.Extensions.getStatusBarHeight
import com.binaryfork.movies.util.Extensions.setStatusBarTransparent
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.Intents.openGooglePlay
import com.binaryfork.movies.util.Intents.startDiscoverActivity
import com.binaryfork.movies.util.Intents.startFeedActivity
import com.binaryfork.movies.util.Intents.startRandomMovieActivity
import com.binaryfork.movies.util.Intents.startSearchActivity
import com.binaryfork.movies.util.Prefs
import com.binaryfork.movies.util.analytics.Stat

import kotlinx.android.synthetic.main.main_activity.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class MainActivity : BaseActivity(), Presenter.TrailersView, FeedPresenter.MovieFeed, RedditPresenter.RedditView {

    lateinit var presenter: Presenter
    lateinit var feedPresenter: FeedPresenter
    /**
     * Unlike the lateinit presenters assigned in onCreate, this one is built when the activity
     * object is constructed, before any views exist.
     */
    val redditPresenter = RedditPresenter(this)
    lateinit var mainHeader: MainHeader
    lateinit var adapter: TrailerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTransparent(this)
        setContentView(R.layout.main_activity)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar was made transparent above, so the toolbar is pushed down by the
            // status bar's height to keep it below the bar.
            toolbar.y = getStatusBarHeight(this).toFloat()
        }
        // The listener returns true for every item, so all menu clicks are consumed, but only the
        // search item does anything.
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_search) {
                startSearchActivity(this)
            }
            true
        }

        presenter = Presenter(this)
        feedPresenter = FeedPresenter(this)

        val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        //noinspection deprecation
        drawer.setDrawerListener(toggle)
        toggle.syncState()

        adapter = TrailerAdapter(this)
        mainHeader = MainHeader(layoutInflater, recycler.rootView as ViewGroup)
        // The header is handed to the adapter so it is shown in the grid above the trailers.
        adapter.headerView = mainHeader

        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.fillWidthByPosition(0)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter

        mainHeader.moviesTitle.setOnClickListener {
            val listType = ListType.getType(Prefs.movieList)
            startFeedActivity(this@MainActivity, getString(listType.title), listType.toString(), false)
        }
        mainHeader.moviesTitleSecond.setOnClickListener {
            val listType = ListType.getType(Prefs.showList)
            startFeedActivity(this@MainActivity, getString(listType.title), listType.toString(), true)
        }

        // The tag tells which header button opened the popup. The choice is saved to the matching
        // preference, reloaded with 6 items and routed back by that same tag. A tag matching
        // neither button is still loaded, but nothing is saved.
        mainHeader.listChangeListener = object : MainHeader.ListChangeListener {
            override fun listSelected(listType: ListType, tag: String, type: Type) {
                if (tag == mainHeader.buttonList.tag)
                    Prefs.saveMovieList(listType.toString())
                else if (tag == mainHeader.buttonListSecond.tag)
                    Prefs.saveShowList(listType.toString())
                feedPresenter.loadTraktList(listType.toString(), 6, tag, type)
                Stat.selectPopupList(listType.toString(), type.toString())
            }
        }

        // These locals are captured by the scroll listener and keep their values across all of its
        // callbacks.
        var showed = false
        var totalScrolledDistance = 0
        // The light theme uses the primary color and other themes use black. The color is applied
        // at full alpha once the header is scrolled past, and at zero alpha near the top.
        val color = if (Prefs.themeId == R.style.AppTheme_Light) resources.getColor(R.color.colorPrimary) else resources.getColor(R.color.black)
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A negative total is reset to 0, and that callback's dy is dropped. For example,
                // a total of 10 with dy -30 becomes -20, and the next callback resets it to 0
                // whatever its dy.
                if (totalScrolledDistance < 0) {
                    totalScrolledDistance = 0
                } else {
                    totalScrolledDistance += dy
                }

                // With a header 500 high, reaching 520 sets the bar color and slides toolbarBg in.
                // Going back to 480 slides it out, but the status bar keeps its color until the
                // total drops below 100 (500/5), when it turns transparent.
                if (totalScrolledDistance >= mainHeader.headerRecycler.height && !showed) {
                    showed = true
                    setToolbarColor(color)
                    Animations.moveFrom(toolbarBg, Animations.Direction.TOP)
                } else if (totalScrolledDistance < mainHeader.headerRecycler.height && showed) {
                    showed = false
                    Animations.moveTo(toolbarBg, Animations.Direction.TOP)
                }
                if (totalScrolledDistance < mainHeader.headerRecycler.height / 5 && !showed) {
                    setToolbarColor(adjustAlpha(color, 0f))
                }
            }
        })

        events()
        rateApp()
        loadData()
    }

    fun events() {
        // Only LoginEvent is handled: it reloads the profile and reveals the recommend button.
        // Other events are ignored, and errors are only logged.
        eventsSubscription
                .add(toObservable()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe({ event ->
                            Timber.v("event received " + event.javaClass)
                            when (event) {
                                is RxEvents.LoginEvent -> {
                                    traktUpdatesPresenter.loadProfile()
                                    mainHeader.buttonRecommend.visibility = View.VISIBLE
                                }
                                else -> {
                                }
                            }
                        }, { throwable -> Timber.e(throwable, "eventsSubscription") }))
    }

    fun loadData() {
        if (Prefs.displayMovieList()) {
            mainHeader.setFirstButtonTitle(getString(ListType.getType(Prefs.movieList).title))
            // The button's tag must be a String, or the cast throws. It is sent with the request
            // so onTraktListLoaded can pick the row. The movie call passes no Type, while the show
            // call passes Type.SHOW.
            feedPresenter.loadTraktList(Prefs.movieList, 10, mainHeader.buttonList.tag as String)
            mainHeader.showMovieList(true)
        } else {
            mainHeader.showMovieList(false)
        }
        if (Prefs.displayShowList()) {
            mainHeader.setSecondButtonTitle(getString(ListType.getType(Prefs.showList).title))
            feedPresenter.loadTraktList(Prefs.showList, 10, mainHeader.buttonListSecond.tag as String, Type.SHOW)
            mainHeader.showTVList(true)
        } else {
            mainHeader.showTVList(false)
        }

        if (Prefs.displayRedditList()) {
            redditPresenter.loadPopularMovieThreads()
            mainHeader.showRedditList(true)
        } else mainHeader.showRedditList(false)

        presenter.loadYoutubeTrailers()
    }

    fun rateApp() {
        // The counter is increased before the check, so the prompt shows on launches 5, 10, 15 and
        // so on until never-rate is set.
        Prefs.addLaunch(Prefs.getLaunches() + 1)
        // Offer the rating prompt on every fifth launch
        if (!Prefs.isNeverRate() && 0 == Prefs.getLaunches() % 5) {
            Stat.rateClick("Show")
            rateLayout.visibility = View.VISIBLE
            // Click handlers are attached only when the prompt is shown. "Later" just hides it, so
            // it comes back five launches later. "Never" stores the flag that stops it for good.
            rateText.setOnClickListener {
                openGooglePlay(applicationContext)
                rateLayout.visibility = View.GONE
                Stat.rateClick("Rate")
            }
            rateCancel.setOnClickListener {
                Prefs.setNeverRate()
                rateLayout.visibility = View.GONE
                Stat.rateClick("Never")
            }
            rateLater.setOnClickListener {
                rateLayout.visibility = View.GONE
                Stat.rateClick("Later")
            }
        }
    }

    fun setToolbarColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each RGB channel is scaled by 0.7 and truncated, and alpha is kept. For example,
            // (200, 100, 50) becomes (140, 70, 35), and a color with alpha 0 stays fully
            // transparent. Below Lollipop nothing changes.
            window.statusBarColor = Color.argb(Color.alpha(color),
                    (Color.red(color) * 0.7).toInt(),
                    (Color.green(color) * 0.7).toInt(),
                    (Color.blue(color) * 0.7).toInt())
        }
    }

    /**
     * The view must carry a String tag. The IS_RANDOM tag opens a random movie. Any other tag is
     * passed as the list name, with the view's text as the title, which requires the view to be a
     * TextView.
     */
    fun onClickListByTag(view: View) {
        Timber.i("click tag: " + view.tag as String)
        if (view.tag == IS_RANDOM) {
            Stat.clickMainButon("Random")
            startRandomMovieActivity(this)
        } else {
            Stat.clickMainButon(view.tag as String)
            startFeedActivity(this, (view as TextView).text.toString(), view.getTag() as String, false)
        }
    }

    fun onClickYears(view: View) {
        Stat.clickMainButon("Years")
        startDiscoverActivity(this)
    }

    fun onClickRecommend(view: View) {
        Stat.clickMainButon("Recommended")
        Intents.startRecommendActivity(this)
    }

    /**
     * The adapter receives the full playlist that was loaded.
     */
    override fun onTrailersLoaded(playlist: List<YoutubePlaylist.Item>) {
        Timber.i("youtube : " + playlist.size)
        adapter.setData(playlist)
    }

    override fun onTmdbListLoaded(entities: List<TmdbEntity>) {

    }

    override fun onTraktListLoaded(entities: List<Any>, tag: String) {
        // Each row is cleared before new entities are added, so a reload from the popup replaces
        // the row rather than adding to it. Results whose tag matches neither button are dropped.
        if (tag == mainHeader.buttonList.tag as String) {
            mainHeader.horizontalList.removeAllViews()
            MovieList.addMoviesToLayout(entities, this, mainHeader.horizontalList)

        } else if (tag == mainHeader.buttonListSecond.tag as String) {
            mainHeader.horizontalListSecond.removeAllViews()
            MovieList.addMoviesToLayout(entities, this, mainHeader.horizontalListSecond)
        }
    }

    override fun onRedditLoaded(threads: List<SearchChild>) {
        // Each thread gets its own new holder, and its itemView is appended to the third row. The
        // row is not cleared first.
        for (i in threads.indices) {
            val threadHolder = VHRedditThread(layoutInflater, mainHeader.horizontalListThird)
            threadHolder.bind(threads[i])
            mainHeader.horizontalListThird.addView(threadHolder.itemView)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // The presenters are detached before the activity is torn down.
        presenter.detach()
        feedPresenter.detach()
        redditPresenter.detach()
        super.onDestroy()
    }
}
