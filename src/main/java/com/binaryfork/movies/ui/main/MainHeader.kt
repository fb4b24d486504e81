/*
 * Builds the main screen's header: three titled horizontal lists, popup menus that pick which list
 * the first two show, and a looping, snapping carousel of collections from FireBaseApi with one
 * indicator dot per collection. The init block hides the recommend button for logged-out users,
 * adds the title suffixes, wires one popup listener to both list buttons, then starts the async
 * collection load. A menu choice flows through setupList, which retitles the header and reports
 * the choice to listChangeListener. Snapping the carousel updates lastPosition and the enlarged
 * dot via onPageSelected, and bind replays that state.
 */
package com.binaryfork.movies.ui.main

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.PopupMenu
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.firebase.FireBaseApi
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.main.collections.CollectionItem
import com.binaryfork.movies.ui.main.collections.CollectionVH
import com.binaryfork.movies.ui.main.collections.HeaderRecyclerAdapter
import com.binaryfork.movies.ui.videos.VHTrailer
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.movies.widget.SnappyRecyclerView
import com.binaryfork.spanny.Spanny

import timber.log.Timber

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MainHeader(inflater: LayoutInflater, root: ViewGroup) : VHTrailer(inflater.inflate(R.layout.main_header, root, false)) {

    /**
     * Must be assigned by the owner before any popup item is chosen, or setupList throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listChangeListener: ListChangeListener

    val horizontalList: ViewGroup = itemView.findViewById(R.id.horizontalList) as ViewGroup
    val horizontalListSecond: ViewGroup = itemView.findViewById(R.id.horizontalListSecond) as ViewGroup
    val horizontalListThird: ViewGroup = itemView.findViewById(R.id.horizontalListThird) as ViewGroup
    val moviesTitle: TextView = itemView.findViewById(R.id.moviesTitle) as TextView
    val moviesTitleSecond: TextView = itemView.findViewById(R.id.moviesTitleSecond) as TextView
    val moviesTitleThird: TextView = itemView.findViewById(R.id.moviesTitleThird) as TextView
    val headerRecycler: SnappyRecyclerView = itemView.findViewById(R.id.headerRecycler) as SnappyRecyclerView
    val buttonRecommend: View = itemView.findViewById(R.id.recommend)

    private val indicator: ViewGroup = itemView.findViewById(R.id.viewPagerIndicator) as ViewGroup
    val buttonList: View = itemView.findViewById(R.id.buttonList)
    val buttonListSecond: View = itemView.findViewById(R.id.buttonListSecond)

    /**
     * Assigned only in the success callback of the collection load, so the snap and click
     * listeners can use it only after that point.
     */
    private lateinit var collectionAdapter: HeaderRecyclerAdapter
    /**
     * True (non-looped) index of the last snapped collection, which bind uses to restore the
     * highlight.
     */
    private var lastPosition: Int = 0
    /**
     * Index of the dot currently shown enlarged, and so the one onPageSelected shrinks next.
     */
    private var currentPage: Int = 0

    init {
        if (!PrefsTrakt.isLoggedIn()) {
            buttonRecommend.visibility = View.GONE
        }

        // Appends rather than replaces, so any layout text stays in front, followed by " Movies"
        // and a gray "View all" at 0.7 size.
        moviesTitle.append(
            Spanny(" Movies")
                .append(
                    "  View all",
                    ForegroundColorSpan(Color.GRAY),
                    RelativeSizeSpan(0.7f))
        )
        moviesTitleSecond.append(
            Spanny(" Shows")
                .append(
                    "  View all",
                    ForegroundColorSpan(Color.GRAY),
                    RelativeSizeSpan(0.7f))
        )

        // A single listener serves both buttons and tells them apart by comparing the clicked view
        // with buttonListSecond. "My shows" appears only for the second button and only when
        // logged in. "New DVD" and "box office" appear only for the first button.
        val listClick = View.OnClickListener { view ->
            val popupMenu = PopupMenu(itemView.context, view)
            popupMenu.inflate(R.menu.popup_movie_lists)

            if (!PrefsTrakt.isLoggedIn()) {
                popupMenu.menu.findItem(R.id.list_my_shows).isVisible = false
            }

            if (buttonListSecond == view) {
                popupMenu.menu.findItem(R.id.list_new_dvd).isVisible = false
                popupMenu.menu.findItem(R.id.list_boxoffice).isVisible = false
            } else {
                popupMenu.menu.findItem(R.id.list_my_shows).isVisible = false
            }

            // Returning true marks the click as handled. The stat records SHOW or MOVIE by the
            // same button test.
            popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { menuItem ->
                setupList(menuItem, view)
                Stat.clickPopup(if (buttonListSecond == view) Type.SHOW.toString() else Type.MOVIE.toString())
                return@OnMenuItemClickListener true
            })
            popupMenu.show()
        }
        buttonList.setOnClickListener(listClick)
        buttonListSecond.setOnClickListener(listClick)

        setupHeaderList()
    }

    /**
     * Hides the list's parent container as well as the list, so the whole row collapses.
     */
    fun showMovieList(show: Boolean) {
        moviesTitle.visibility = if (show) View.VISIBLE else View.GONE
        buttonList.visibility = if (show) View.VISIBLE else View.GONE
        (horizontalList.parent as View).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showTVList(show: Boolean) {
        moviesTitleSecond.visibility = if (show) View.VISIBLE else View.GONE
        buttonListSecond.visibility = if (show) View.VISIBLE else View.GONE
        (horizontalListSecond.parent as View).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The third list has no menu button, so only the title and the container are toggled.
     */
    fun showRedditList(show: Boolean) {
        moviesTitleThird.visibility = if (show) View.VISIBLE else View.GONE
        (horizontalListThird.parent as View).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setupHeaderList() {
        val headerLayoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        headerRecycler.layoutManager = headerLayoutManager

        // The fetch runs on a new thread and is delivered on the main thread, where the views are
        // touched. On error the failure is only logged, no adapter is set and no dots are added.
        FireBaseApi.get().collections()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                collectionAdapter = HeaderRecyclerAdapter(itemView.context, items, object : CollectionVH.CollectionOnClickListener {
                    override fun onClick(view: View, item: CollectionItem) {
                        // Gets the distance from the card's centre to the screen centre. On a 1080
                        // px screen, a card spanning 900–1620 has centre 1260, so the list scrolls
                        // 720 px. Only a card already exactly centred opens its list.
                        val viewCenter = (view.left + view.right) / 2
                        val scrollNeeded = (viewCenter - AndroidUtils.getWidth() / 2).toFloat()
                        if (scrollNeeded == 0f) {
                            Intents.startFeedTraktList(itemView.context, item.trakt_collection, item.trakt_user, item.title)
                            Stat.openCollection(item.title)
                        } else {
                            headerRecycler.smoothScrollBy(scrollNeeded.toInt(), 0)
                        }
                    }
                })
                // Each card is two thirds of the screen width, for example 720 px on a 1080 px
                // screen.
                collectionAdapter.setItemWidth(AndroidUtils.getWidth() / 1.5f)
                headerRecycler.adapter = collectionAdapter

                // Start around the middle of the looping adapter so it can be scrolled both ways
                val position = if (items.size % 2 != 0)
                    // Integer.MAX_VALUE / 2 is 1073741823. Five items give 1073741824, and four
                    // items give 1073741823 - 1 = 1073741822. On a 1080 px screen the offset is
                    // (1080 - 720) / 2 = 180 px.
                    Integer.MAX_VALUE / 2 + 1
                else
                    Integer.MAX_VALUE / 2 - (items.size / 2 - 1)
                // The offset is measured from the start edge: half of what the card leaves free, so
                // the card sits at the screen centre.
                headerLayoutManager.scrollToPositionWithOffset(position, ((AndroidUtils.getWidth() - AndroidUtils.getWidth() / 1.5f) / 2).toInt())

                headerRecycler.addSnapListener(object : SnappyRecyclerView.SnapRecyclerViewListener {
                    override fun onCenterItemSnapped(centerHolderPosition: Int) {
                        // Converts the looped adapter position to the item's true index so it
                        // matches the dots, which are one per item.
                        lastPosition = collectionAdapter.getItemTruePosition(centerHolderPosition)
                        onPageSelected(collectionAdapter.getItemTruePosition(centerHolderPosition))
                    }
                })

                // Dots are added after the adapter is set. Each call appends without clearing, so
                // calling setupHeaderList again would duplicate them.
                setupIndicator(items)
            }, { throwable -> Timber.e(throwable, "collections") })

    }

    internal fun setupIndicator(items: List<CollectionItem>) {
        // With an empty list the range 0..-1 is empty and no dots are added.
        for (i in 0..items.size - 1) {
            val inflater = LayoutInflater.from(itemView.context)
            val dot = inflater.inflate(R.layout.main_view_dot, indicator, false)
            indicator.addView(dot)
        }
    }

    /**
     * Shrinks the old dot from 1.6x back to 1x and grows the new one to 1.6x, both around their
     * centre over 300 ms. fillAfter keeps the final scale. currentPage is updated only after the
     * old dot is shrunk. If position equals currentPage, the grow animation replaces the shrink on
     * the same view. position must be a valid dot index.
     */
    internal fun onPageSelected(position: Int) {
        val animationDownScale = ScaleAnimation(1.6f, 1f, 1.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animationDownScale.duration = 300
        animationDownScale.fillAfter = true
        indicator.getChildAt(currentPage).startAnimation(animationDownScale)

        val anim = ScaleAnimation(1f, 1.6f, 1f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 300
        anim.fillAfter = true
        indicator.getChildAt(position).startAnimation(anim)
        currentPage = position
    }

    /**
     * The null check skips the replay while no dots exist, that is, before the collections load or
     * after they fail.
     */
    override fun bind(item: Any?) {
        if (indicator.getChildAt(currentPage) != null) {
            onPageSelected(lastPosition)
        }
    }

    /**
     * Retitles the header of the pressed button and uses MOVIE for the first button and SHOW
     * otherwise. It maps the menu id to a ListType and passes the button's tag, which must be a
     * String. An unmatched id changes only the title.
     */
    internal fun setupList(item: MenuItem, listButton: View) {
        if (buttonList == listButton) {
            setFirstButtonTitle(item.title!!.toString())
        } else if (buttonListSecond == listButton) {
            setSecondButtonTitle(item.title!!.toString())
        }
        val type = if (buttonList == listButton) Type.MOVIE else Type.SHOW
        when (item.itemId) {
            R.id.list_new_dvd -> listChangeListener.listSelected(ListType.NEW_DVD, listButton.tag as String, type)
            R.id.list_boxoffice -> listChangeListener.listSelected(ListType.BOXOFFICE, listButton.tag as String, type)
            R.id.list_my_shows -> listChangeListener.listSelected(ListType.TRAKT_MY_SHOWS, listButton.tag as String, type)
            R.id.list_anticipated -> listChangeListener.listSelected(ListType.ANTICIPATED, listButton.tag as String, type)
            R.id.list_trending -> listChangeListener.listSelected(ListType.TRENDING, listButton.tag as String, type)
            R.id.list_popular -> listChangeListener.listSelected(ListType.POPULAR, listButton.tag as String, type)
        }
    }

    /**
     * Replaces the whole text, unlike init, which appends. For example, "Trending" becomes
     * "Trending Movies View all".
     */
    fun setFirstButtonTitle(title: String) {
        moviesTitle.text = Spanny(title)
            .append(" Movies")
            .append(" View all", ForegroundColorSpan(Color.GRAY), RelativeSizeSpan(0.7f))
    }

    fun setSecondButtonTitle(title: String) {
        moviesTitleSecond.text = Spanny(title)
            .append(" Shows")
            .append(" View all", ForegroundColorSpan(Color.GRAY), RelativeSizeSpan(0.7f))
    }


    /**
     * Implemented by the owner to load the list chosen in a popup menu.
     */
    interface ListChangeListener {
        fun listSelected(listType: ListType, tag: String, type: Type)
    }
}
