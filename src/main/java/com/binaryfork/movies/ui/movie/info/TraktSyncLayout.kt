/*
 * Shows Trakt account controls for one movie or show (check-in, seen history, collection,
 * watchlist, custom lists and rating) and serves as the view for two presenters. setupButtons
 * stores the entity, wires the click handlers and asks for the user's rating. Then the lists
 * presenter is asked for the watched, collection and watchlist lists and the current check-in. Its
 * onLoaded callbacks set each button's selected state, label and colour, then reveal it. Clicks
 * send requests through the account presenter, whose callbacks update the labels, so setupButtons
 * must run before any callback reads the lateinit traktEntity.
 */
package com.binaryfork.movies.ui.movie.info

import android.content.Context
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.entities.BaseEntity
import com.binaryfork.movies.model.trakt.entities.BaseRatedEntity
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.entities.TraktShow
import com.binaryfork.movies.model.trakt.entities.WatchingCheckin
import com.binaryfork.movies.model.trakt.enums.Type.MOVIE
import com.binaryfork.movies.model.trakt.enums.Type.SHOW
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.ui.account.TraktSyncPresenter
import com.binaryfork.movies.ui.account.TraktUserListsPresenter
import com.binaryfork.movies.ui.dialogs.ListDialog
import com.binaryfork.movies.ui.dialogs.RateDialog
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.Animations
import com.binaryfork.movies.util.Extensions.getColorReference
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.spanny.Spanny

import io.codetail.animation.SupportAnimator
import io.codetail.animation.ViewAnimationUtils

class TraktSyncLayout : LinearLayout, TraktSyncPresenter.TraktAccountView, TraktUserListsPresenter.UserListsView {
    /**
     * Stays -1 until onLoadedRating or the rate dialog sets it, and is handed to RateDialog as the
     * current rating.
     */
    var traktRating: Int = -1
    /**
     * Assigned only in setupFab, which must run before setupTrakt's click listener or hide touch
     * it, or the access throws.
     */
    lateinit var fab: FloatingActionButton
    /**
     * Handles the write actions (check-in, history, collection, watchlist, rating, list loading);
     * its answers come back through onCheckin, removeCheckin, the onAdd methods and onLoadedLists.
     */
    val traktAccountPresenter = TraktSyncPresenter(this)
    /**
     * Handles the reads; its answers arrive in onLoadedWatched, onLoadedCollection,
     * onLoadedWatchlist, onLoadedWatching and onLoadedRating.
     */
    val traktUserListsPresenter = TraktUserListsPresenter(this)
    /**
     * Set by setupButtons; the click listeners and every presenter callback read it through
     * traktEntity or the captured parameter.
     */
    lateinit var traktEntity: TraktEntity

    /**
     * The three constructors match the View ones, so inflating from XML through the (Context,
     * AttributeSet) form works.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Inline mode: the panel is already visible, so the four list loads fire at once instead of
     * waiting for a FAB tap.
     */
    fun loadTaktSync(traktEntity: TraktEntity) {
        setupButtons(traktEntity)
        val type = if (traktEntity is TraktMovie) MOVIE else SHOW
        // The four requests are independent and each answers in its own callback, in whatever
        // order they finish.
        traktUserListsPresenter.watched(type)
        traktUserListsPresenter.collection(type)
        traktUserListsPresenter.watchlist(type)
        traktUserListsPresenter.loadCurrentWatching()
    }

    /**
     * Card mode: the panel sits inside a parent that the FAB reveals, and the data loads run on
     * each opening, not here.
     */
    fun setupTrakt(traktEntity: TraktEntity) {
        setupButtons(traktEntity)
        findViewById<TraktSyncLayout>(R.id.infoLayout).setBackgroundResource(R.drawable.card_bg)
        findViewById<Button>(R.id.buttonCancel).visibility = LinearLayout.VISIBLE
        // The panel must already have a parent, because parent is cast to View when this method
        // runs and the captured reference is reused by the listener.
        val parentView = parent as View
        fab.setOnClickListener( object : OnClickListener {
            override fun onClick(view: View) {
                // When logged out, the tap opens the auth screen; once logged in, it reveals.
                if (!PrefsTrakt.isLoggedIn()) {
                    Intents.startAuthActivity(context)
                } else {
                    // The parent is made visible before the reveal starts, so the animated panel
                    // can be seen while it grows.
                    fab.hide()
                    parentView.visibility = LinearLayout.VISIBLE

                    // The reveal centre is 28dp left of infoLayout's right edge and 28dp below its
                    // top, and the radius grows from 0 to the parent's height over 600 ms.
                    val animator = ViewAnimationUtils.createCircularReveal(
                            findViewById(R.id.infoLayout),
                            findViewById<TraktSyncLayout>(R.id.infoLayout).width - AndroidUtils.dp(28f),
                            findViewById<TraktSyncLayout>(R.id.infoLayout).y.toInt() + AndroidUtils.dp(28f),
                            0f, parentView.height.toFloat())
                    animator.setInterpolator(DecelerateInterpolator())
                    animator.setDuration(600)
                    animator.start()

                    // Reloading on every reveal means the buttons show the server state each time
                    // the panel opens.
                    val type = if (traktEntity is TraktMovie) MOVIE else SHOW
                    traktUserListsPresenter.watched(type)
                    traktUserListsPresenter.collection(type)
                    traktUserListsPresenter.watchlist(type)
                    traktUserListsPresenter.loadCurrentWatching()
                }
            }
        })
    }

    /**
     * The title, banner and rate views are null-checked because a layout may lack them, while the
     * check-in, history, collection, watchlist and list buttons are looked up with no check.
     */
    fun setupButtons(traktEntity: TraktEntity) {
        this.traktEntity = traktEntity
        if (findViewById<TextView>(R.id.titleTrakt) != null)
            findViewById<TextView>(R.id.titleTrakt).text = traktEntity.title

        // This type is captured by the history, collection and watchlist listeners below.
        val type = if (traktEntity is TraktShow) SHOW else MOVIE
        traktUserListsPresenter.loadUserRating(traktEntity.ids.trakt,type)

        if (findViewById<ImageView>(R.id.image) != null &&
                traktEntity.images != null &&
                traktEntity.images.banner != null) {
            ImageLoader.load(context, traktEntity.images.banner.full, findViewById(R.id.image))
        }

        // Each call resets the check-in button to unselected, so an earlier state does not linger
        // until onLoadedWatching answers. Shows hide the button.
        if (traktEntity is TraktMovie) {
            findViewById<Button>(R.id.buttonCheckin).text = context.getString(R.string.sync_checkin)
            findViewById<Button>(R.id.buttonCheckin).setTextColor(context.getColorReference(R.attr.mainTextColor))
            findViewById<Button>(R.id.buttonCheckin).isSelected = false
            findViewById<Button>(R.id.buttonCheckin).visibility = VISIBLE
        } else {
            findViewById<Button>(R.id.buttonCheckin).visibility = GONE
        }
        // The selected state picks the action: selected calls removeCheckin, otherwise checkIn.
        // Selection changes only in onCheckin, removeCheckin and onLoadedWatching, not on click.
        findViewById<Button>(R.id.buttonCheckin).setOnClickListener( object : OnClickListener {
            override fun onClick(it: View) {
                if (findViewById<Button>(R.id.buttonCheckin).isSelected) {
                    traktAccountPresenter.removeCheckin()
                } else {
                    traktAccountPresenter.checkIn(traktEntity.ids.trakt.toString(), traktEntity.title)
                }
            }
        })

        findViewById<Button>(R.id.buttonHistory).setOnClickListener( object : OnClickListener {
            override fun onClick(view: View) {
                // Sends the wanted new state, the inverse of the current selection, then flips
                // isSelected at once without waiting for the presenter. For example, unselected
                // sends true and becomes selected, and onAddHistory later sets the label.
                traktAccountPresenter.addToHistory(traktEntity.ids.trakt.toString(), type, !view.isSelected)
                view.isSelected = !view.isSelected
            }
        })

        findViewById<Button>(R.id.buttonCollection).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // Same optimistic toggle as history, with the label set later by onAddCollection.
                traktAccountPresenter.addToCollection(traktEntity.ids.trakt.toString(), type, !view.isSelected)
                view.isSelected = !view.isSelected
            }
        })

        findViewById<Button>(R.id.buttonWatchList).setOnClickListener( object : OnClickListener {
            override fun onClick(view: View) {
                // Same optimistic toggle, with the label set later by onAddWatchlist.
                traktAccountPresenter.addToWatchlist(traktEntity.ids.trakt.toString(), type, !view.isSelected)
                view.isSelected = !view.isSelected
            }
        })

        findViewById<Button>(R.id.buttonList).setOnClickListener( object : OnClickListener {
            override fun onClick(it: View) {
                // The loaded lists come back in onLoadedLists, which opens the list dialog.
                traktAccountPresenter.loadLists()
            }
        })

        if (findViewById<Button>(R.id.buttonRate) != null) {
            findViewById<Button>(R.id.buttonRate).setOnClickListener( object : OnClickListener {
                override fun onClick(it: View) {
                    val dialog = RateDialog()
                    // The dialog starts from traktRating, which is still -1 if the rating has not
                    // loaded, and reports back through a fresh rateDialogListener.
                    dialog.show(context, traktEntity.ids.trakt.toString(), rateDialogListener(), traktRating)
                }
            })
        }
    }

    /**
     * Also wires the cancel button to hide, so this call belongs before the panel is first shown.
     */
    fun setupFab(fab: FloatingActionButton) {
        this.fab = fab
        findViewById<Button>(R.id.buttonCancel).setOnClickListener( object : OnClickListener {
            override fun onClick(it: View) {
                hide()
            }
        })
    }

    /**
     * The reveal runs in reverse: the radius shrinks from the parent's height to 0 over 200 ms,
     * around the same centre that setupTrakt uses.
     */
    fun hide() {
        val parentView = parent as View

        val animator = ViewAnimationUtils.createCircularReveal(
                findViewById(R.id.infoLayout),
                findViewById<TraktSyncLayout>(R.id.infoLayout).width - AndroidUtils.dp(28f),
                findViewById<TraktSyncLayout>(R.id.infoLayout).y.toInt() + AndroidUtils.dp(28f),
                parentView.height.toFloat(), 0f)
        animator.setInterpolator(DecelerateInterpolator())
        animator.setDuration(200)
        animator.addListener(object : SupportAnimator.AnimatorListener {
            override fun onAnimationCancel() {}
            override fun onAnimationStart() {}
            override fun onAnimationRepeat() {}
            // The FAB comes back and the parent is set to GONE only once the animation ends, so
            // the panel stays visible while it shrinks.
            override fun onAnimationEnd() {
                fab.show()
                parentView.visibility = LinearLayout.GONE
            }
        })
        animator.start()
    }

    /**
     * Errors are ignored, and the buttons keep whatever state they had.
     */
    override fun onTrackAccountError() {

    }

    override fun onCheckin(watchingCheckin: WatchingCheckin) {
        // Installs the same toggle listener as setupButtons before the button is marked selected
        // below.
        findViewById<Button>(R.id.buttonCheckin).setOnClickListener( object : OnClickListener {
            override fun onClick(it: View) {
                if (findViewById<Button>(R.id.buttonCheckin).isSelected) {
                    traktAccountPresenter.removeCheckin()
                } else {
                    traktAccountPresenter.checkIn(traktEntity.ids.trakt.toString(), traktEntity.title)
                }
            }
        })
        Snackbar.make(this, context.getString(R.string.snack_checkin) + " " + traktEntity.title, Snackbar.LENGTH_SHORT).show()
        findViewById<Button>(R.id.buttonCheckin).text = context.getString(R.string.sync_uncheckin)
        findViewById<Button>(R.id.buttonCheckin).setTextColor(context.resources.getColor(R.color.colorAccent))
        findViewById<Button>(R.id.buttonCheckin).isSelected = true
        // Announces the check-in through RxEvents, then asks for the watched list again, and its
        // result resets the history button.
        RxEvents.send(RxEvents.CheckinStartEvent(watchingCheckin))
        val type = if (traktEntity is TraktMovie) MOVIE else SHOW
        traktUserListsPresenter.watched(type)
    }

    /**
     * The reverse of onCheckin: it restores the unselected check-in look, announces
     * CheckinCancelEvent and reloads the watched list.
     */
    override fun removeCheckin() {
        Snackbar.make(this, context.getString(R.string.snack_checkin_cancel) + " " + traktEntity.title, Snackbar.LENGTH_LONG).show()
        findViewById<Button>(R.id.buttonCheckin).text = context.getString(R.string.sync_checkin)
        findViewById<Button>(R.id.buttonCheckin).setTextColor(context.getColorReference(R.attr.mainTextColor))
        findViewById<Button>(R.id.buttonCheckin).isSelected = false
        RxEvents.send(RxEvents.CheckinCancelEvent())
        val type = if (traktEntity is TraktMovie) MOVIE else SHOW
        traktUserListsPresenter.watched(type)
    }

    /**
     * Updates only the label and colour; the click listener has already flipped isSelected.
     */
    override fun onAddHistory(added: Boolean) {
        if (added) {
            findViewById<Button>(R.id.buttonHistory).text = context.getString(R.string.sync_unseen)
            findViewById<Button>(R.id.buttonHistory).setTextColor(context.resources.getColor(R.color.colorAccent))
        } else {
            findViewById<Button>(R.id.buttonHistory).text = context.getString(R.string.sync_seen)
            findViewById<Button>(R.id.buttonHistory).setTextColor(context.getColorReference(R.attr.mainTextColor))
        }
    }

    override fun onAddCollection(added: Boolean) {
        if (added) {
            findViewById<Button>(R.id.buttonCollection).text = context.getString(R.string.sync_uncollection)
            findViewById<Button>(R.id.buttonCollection).setTextColor(context.resources.getColor(R.color.colorAccent))
        } else {
            findViewById<Button>(R.id.buttonCollection).text = context.getString(R.string.sync_collection)
            findViewById<Button>(R.id.buttonCollection).setTextColor(context.getColorReference(R.attr.mainTextColor))
        }
    }

    override fun onAddWatchlist(added: Boolean) {
        if (added) {
            findViewById<Button>(R.id.buttonWatchList).text = context.getString(R.string.sync_unwatchlist)
            findViewById<Button>(R.id.buttonWatchList).setTextColor(context.resources.getColor(R.color.colorAccent))
        } else {
            findViewById<Button>(R.id.buttonWatchList).text = context.getString(R.string.sync_watchlist)
            findViewById<Button>(R.id.buttonWatchList).setTextColor(context.getColorReference(R.attr.mainTextColor))
        }
    }

    override fun onLoadedLists(lists: List<TraktList>) {
        // The type is worked out as in setupButtons, with anything that is not a TraktShow treated
        // as a movie.
        ListDialog.show(context, traktEntity.ids.trakt, lists, if (traktEntity is TraktShow) SHOW else MOVIE)
    }

    /**
     * Takes its selection from the server list, so the next click sends the correct inverse; the
     * button is then enabled and revealed.
     */
    override fun onLoadedWatched(list: List<Any>) {
        if (listContains(list)) {
            findViewById<Button>(R.id.buttonHistory).isSelected = true
            findViewById<Button>(R.id.buttonHistory).text = context.getString(R.string.sync_unseen)
            findViewById<Button>(R.id.buttonHistory).setTextColor(context.resources.getColor(R.color.colorAccent))
        } else {
            findViewById<Button>(R.id.buttonHistory).isSelected = false
            findViewById<Button>(R.id.buttonHistory).text = context.getString(R.string.sync_seen)
            findViewById<Button>(R.id.buttonHistory).setTextColor(context.getColorReference(R.attr.mainTextColor))
        }
        findViewById<Button>(R.id.buttonHistory).isEnabled = true
        findViewById<Button>(R.id.buttonHistory).visibility = VISIBLE
        Animations.reveal(findViewById<Button>(R.id.buttonHistory))
    }

    override fun onLoadedCollection(list: List<Any>) {
        if (listContains(list)) {
            findViewById<Button>(R.id.buttonCollection).isSelected = true
            findViewById<Button>(R.id.buttonCollection).text = context.getString(R.string.sync_uncollection)
            findViewById<Button>(R.id.buttonCollection).setTextColor(context.resources.getColor(R.color.colorAccent))
        } else {
            findViewById<Button>(R.id.buttonCollection).isSelected = false
            findViewById<Button>(R.id.buttonCollection).text = context.getString(R.string.sync_collection)
            findViewById<Button>(R.id.buttonCollection).setTextColor(context.getColorReference(R.attr.mainTextColor))
        }
        findViewById<Button>(R.id.buttonCollection).isEnabled = true
        findViewById<Button>(R.id.buttonCollection).visibility = VISIBLE
        Animations.reveal(findViewById<Button>(R.id.buttonCollection))
    }

    override fun onLoadedWatchlist(list: List<Any>) {
        // The progress view is hidden only here, so it stays up until the watchlist answers,
        // whatever the order of the other loads.
        if (findViewById<ProgressBar>(R.id.progress) != null)
            findViewById<ProgressBar>(R.id.progress).visibility = LinearLayout.INVISIBLE

        if (listContains(list)) {
            findViewById<Button>(R.id.buttonWatchList).isSelected = true
            findViewById<Button>(R.id.buttonWatchList).text = context.getString(R.string.sync_unwatchlist)
            findViewById<Button>(R.id.buttonWatchList).setTextColor(context.resources.getColor(R.color.colorAccent))
        } else {
            findViewById<Button>(R.id.buttonWatchList).isSelected = false
            findViewById<Button>(R.id.buttonWatchList).text = context.getString(R.string.sync_watchlist)
            findViewById<Button>(R.id.buttonWatchList).setTextColor(context.getColorReference(R.attr.mainTextColor))
        }
        findViewById<Button>(R.id.buttonWatchList).isEnabled = true
        // The list button is enabled and revealed only when the watchlist result arrives.
        findViewById<Button>(R.id.buttonList).isEnabled = true
        findViewById<Button>(R.id.buttonWatchList).visibility = VISIBLE
        Animations.reveal(findViewById<Button>(R.id.buttonWatchList))
        findViewById<Button>(R.id.buttonList).visibility = VISIBLE
        Animations.reveal(findViewById<Button>(R.id.buttonList))
    }

    /**
     * Both branches mark the button selected with the un-check-in label, so a tap calls
     * removeCheckin. If another movie is being watched, a second line at 0.7 size names that
     * movie.
     */
    override fun onLoadedWatching(checkin: WatchingCheckin) {
        if (checkin.movie != null) {
            val trakt = checkin.movie.ids.trakt
            if (trakt == traktEntity.ids.trakt) {
                findViewById<Button>(R.id.buttonCheckin).text = context.getString(R.string.sync_uncheckin)
                findViewById<Button>(R.id.buttonCheckin).setTextColor(context.resources.getColor(R.color.colorAccent))
                findViewById<Button>(R.id.buttonCheckin).isSelected = true
            } else {
                findViewById<Button>(R.id.buttonCheckin).text = context.getString(R.string.sync_uncheckin)
                findViewById<Button>(R.id.buttonCheckin).append(Spanny("\nWatching \"" + checkin.movie.title+"\"", RelativeSizeSpan(0.7f)))
                findViewById<Button>(R.id.buttonCheckin).setTextColor(context.resources.getColor(R.color.colorAccent))
                findViewById<Button>(R.id.buttonCheckin).isSelected = true
            }
        }
        // This runs even when checkin.movie is null, but not for shows, whose button setupButtons
        // set to GONE.
        if (traktEntity is TraktMovie) {
            findViewById<Button>(R.id.buttonCheckin).visibility = VISIBLE
            Animations.reveal(findViewById<Button>(R.id.buttonCheckin))
        }
    }

    override fun onLoadedRating(entity: BaseRatedEntity) {
        // Kept so the rate dialog opens on the current value. The label is set only if the rate
        // button exists.
        traktRating = entity.rating
        if (findViewById<Button>(R.id.buttonRate) != null)
            findViewById<Button>(R.id.buttonRate).text = "My Rating: " + entity.rating
    }

    /**
     * Sends the new rating, then updates the label and traktRating at once. Only buttonRate's
     * click handler uses this listener, so that button is there when it runs.
     */
    fun rateDialogListener(): RateDialog.SetRatingListener = object : RateDialog.SetRatingListener {
        override fun setRating(rating: Int) {
            val type = if (traktEntity is TraktShow) SHOW else MOVIE
            traktAccountPresenter.setUserRating(rating, traktEntity.ids.trakt, type)
            findViewById<Button>(R.id.buttonRate).text = "My Rating: " + rating
            traktRating = rating

        }
    }

    /**
     * Both presenters hold this view, so they are detached before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        traktAccountPresenter.detach()
        traktUserListsPresenter.detach()
        super.onDetachedFromWindow()
    }

    /**
     * The cast is unchecked, so a list whose elements are not BaseEntity throws once the loop
     * reads an item.
     */
    @Suppress("UNCHECKED_CAST")
    private fun listContains(list: List<Any>): Boolean {
        // An empty list returns false. For three items where the second item's entity id matches,
        // the loop returns true on its second pass; with no match it returns false after all
        // three.
        if (list.isNotEmpty()) {
            for (item in list as List<BaseEntity>) {
                if (item.entity.ids.trakt == traktEntity.ids.trakt) return true
            }
            return false
        }
        return false
    }
}
