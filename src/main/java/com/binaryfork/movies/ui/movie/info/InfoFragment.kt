/*
 * Shows one movie or show's details, built from whatever Trakt, OMDb and TMDb data the presenter
 * delivers. onViewCreated reads the host activity's intent (type, random flag, ids) and asks
 * InfoPresenter to load; the presenter answers through the MovieView callbacks, chiefly onLoaded,
 * which fills the title, ratings, info text, critics, genres, keywords, collection and similar
 * titles. The isShown and isSelected guards there make one-time setup run once per view when
 * onLoaded is called again with more data. The user's own rating goes through onUserRatingLoaded,
 * the rate dialog listener, presenter.setUserRating and onUserRated. Ids saved in
 * onSaveInstanceState let a random pick be reloaded after recreation.
 */
package com.binaryfork.movies.ui.movie.info

import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.text.Layout
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.omdb.OmdbMovie
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.tmdb.entities.TmdbMovie
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.entities.BaseRatedEntity
import com.binaryfork.movies.model.trakt.entities.RatedMovie
import com.binaryfork.movies.model.trakt.entities.RatedShow
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.entities.TraktShow
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.ToolbarActivity
import com.binaryfork.movies.ui.dialogs.CalendarDialog
import com.binaryfork.movies.ui.dialogs.RateDialog
import com.binaryfork.movies.ui.notifications.NotificationHandler
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.Animations
import com.binaryfork.movies.util.DateUtiles
import com.binaryfork.movies.util.Extensions
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.Prefs
import com.binaryfork.movies.util.ShortCutManager
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.movies.util.analytics.Stat
import com.binaryfork.spanny.Spanny

import java.text.NumberFormat
import java.util.Locale

import kotlinx.android.synthetic.main.movie_info_fragment.*

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

import timber.log.Timber

/**
 * Acts as the presenter's MovieView, so every screen update arrives through the override methods
 * below, called by InfoPresenter.
 */
class InfoFragment : Fragment(), InfoPresenter.MovieView {

    /**
     * Made with this fragment as its view; onViewCreated assigns presenter.view again, because
     * onDestroyView detaches the presenter while the fragment instance can outlive its view.
     */
    val presenter = InfoPresenter(this)

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.movie_info_fragment, container, false)
    }

    /**
     * Shows the error with a prefix string, then ends the loading state and makes the description
     * area visible so the screen is not left as a bare spinner.
     */
    override fun onError(message: String) {
        Toast.makeText(context,
                getString(R.string.info_error) + " " + message,
                Toast.LENGTH_LONG)
                .show()
        mainProgressBar.visibility = View.GONE
        textDescription.visibility = View.VISIBLE
    }

    /**
     * Arrives after onLoaded has called presenter.loadUserRating. It sets the bar to the stored
     * rating and replaces the click listener set in onLoaded with one that passes the bar's
     * current rating to the dialog as its starting value.
     */
    override fun onUserRatingLoaded(ratedEntity: BaseRatedEntity) {
        ratingBar.setRating(ratedEntity.rating)
        ratingBar.setOnClickListener {
            // Only these two rated types open the dialog; any other BaseRatedEntity leaves the
            // click doing nothing.
            if (ratedEntity is RatedMovie) {
                RateDialog().show(
                        context,
                        ratedEntity.movie.ids.trakt.toString(),
                        rateDialogListener(),
                        ratingBar.getRating())
            } else if (ratedEntity is RatedShow) {
                RateDialog().show(
                        context,
                        ratedEntity.show.ids.trakt.toString(),
                        rateDialogListener(),
                        ratingBar.getRating())
            }
        }
    }

    /**
     * Builds a new listener on each call. Picking a rating sends it to the presenter, shows it on
     * the bar at once and turns the progress bar on; onUserRated turns it off again.
     */
    fun rateDialogListener(): RateDialog.SetRatingListener = object : RateDialog.SetRatingListener {
        override fun setRating(rating: Int) {
            presenter.setUserRating(rating)
            ratingBar.setRating(rating)
            mainProgressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Ends the progress started by rateDialogListener once the presenter reports the rating was
     * stored.
     */
    override fun onUserRated() {
        mainProgressBar.visibility = View.GONE
    }

    override fun onLoaded(traktMovie: TraktEntity?, omdbMovie: OmdbMovie?, tmdbMovie: TmdbEntity?) {

        // textTitle becomes visible inside this block, so later onLoaded calls skip it. isShown is
        // also false while an ancestor is hidden or the view is detached.
        if (traktMovie != null && !textTitle.isShown) {
            textTitle.visibility = View.VISIBLE

            // E.g. year 2015, certification "PG-13" and runtime 120 give "2015   PG-13    " with
            // the runtime icon standing in for one space, then "120 " plus the minutes string, a
            // line break and the title. Each missing part is left out.
            val title = Spanny()

            if (traktMovie.year != null) {
                title.append(traktMovie.year.toString(), TextStyleSpan(R.style.Text_TitleSmallGrey))
            }

            // True only when certification is non-null and not blank; a null makes the comparison
            // null, which is not false.
            if (traktMovie.certification?.isBlank() == false) {
                title.append("   " + traktMovie.certification, TextStyleSpan(R.style.Text_TitleSmallGrey))
            }

            // Runtime is shown only when it is set and not zero.
            if (traktMovie.runtime != null && traktMovie.runtime != 0) {
                title.append("   ")
                        .append(" ", ImageSpan(context, R.drawable.ic_runtime_24dp, ImageSpan.ALIGN_BASELINE))
                        .append(traktMovie.runtime.toString() + " " + getString(R.string.info_minutes),
                                TextStyleSpan(R.style.Text_TitleSmallGrey))
            }
            title.append("\n" + traktMovie.title)
            textTitle.text = title

            // The sync buttons and rating bar are only for a user logged in to Trakt; otherwise
            // the bar is hidden.
            if (PrefsTrakt.isLoggedIn()) {

                traktButtons.visibility = View.VISIBLE
                (traktButtons as TraktSyncLayout).loadTaktSync(traktMovie)
                // The !! throws if the Trakt id is null. The type passed is SHOW for a TraktShow
                // and MOVIE for anything else.
                presenter.loadUserRating(
                        traktMovie.ids.trakt!!,
                        if (traktMovie is TraktShow) Type.SHOW else Type.MOVIE)

                ratingBar.visibility = View.VISIBLE
                // Opens the dialog with no starting rating. onUserRatingLoaded replaces this
                // listener once the stored rating arrives.
                ratingBar.setOnClickListener {
                    if (traktMovie is TraktMovie) {
                        RateDialog().show(
                                context,
                                traktMovie.ids.trakt.toString(),
                                rateDialogListener())
                    } else if (traktMovie is TraktShow) {
                        RateDialog().show(
                                context,
                                traktMovie.ids.trakt.toString(),
                                rateDialogListener())
                    }
                }

                Animations.reveal(ratingBar)
            } else {
                ratingBar.visibility = View.GONE
            }

            // Clicks are gated by Prefs.displayYoutubeListBill(); when it returns false the unlock
            // screen opens instead of the calendar dialog.
            buttonNotification.visibility = View.VISIBLE
            buttonNotification.setOnClickListener {
                if (Prefs.displayYoutubeListBill()) {
                    CalendarDialog.show(
                            context,
                            object : CalendarDialog.NotificationListener {
                                // After a reminder is added, the button is refreshed and a
                                // snackbar offers a jump to the list of all notifications.
                                override fun notificationAdded() {
                                    NotificationHandler.setupNotificationButton(traktMovie, buttonNotification)
                                    Snackbar.make(scrollView, R.string.notification_created, Snackbar.LENGTH_LONG)
                                            .setAction(R.string.notification_all, {
                                                Intents.startNotificationActivity(context)
                                            })
                                            .show()
                                }
                            },
                            traktMovie)
                } else {
                    Intents.startUnlockProActivity(context)
                }
            }
            // Sets the button's starting state for this title. When a release date exists, a later
            // step in onLoaded replaces the click listener set above.
            NotificationHandler.setupNotificationButton(traktMovie, buttonNotification)

            buttonShortcut.visibility = View.VISIBLE

            // The button's selected state mirrors whether a shortcut exists for this Trakt id;
            // each click reads that state to choose add or remove.
            if (!ShortCutManager.hasShortcut(traktMovie.ids.trakt.toString())) {
                buttonShortcut.text = getString(R.string.info_add_shortcut)
                buttonShortcut.setSelected(false)
            } else {
                buttonShortcut.text = getString(R.string.info_remove_shortcut)
                buttonShortcut.setSelected(true)
            }
            buttonShortcut.setOnClickListener {
                if (Prefs.displayYoutubeListBill()) {
                    // Label and selected state flip before the ShortCutManager call, so the button
                    // shows the new state straight away.
                    if (!buttonShortcut.isSelected) {
                        buttonShortcut.text = getString(R.string.info_remove_shortcut)
                        buttonShortcut.setSelected(true)

                        ShortCutManager.addShortcutIcon(
                                traktMovie.title,
                                traktMovie.ids.trakt.toString(),
                                if (traktMovie is TraktShow) Type.SHOW else Type.MOVIE)
                    } else {
                        buttonShortcut.text = getString(R.string.info_add_shortcut)
                        buttonShortcut.setSelected(false)

                        ShortCutManager.removeShortcutIcon(
                                traktMovie.title,
                                traktMovie.ids.trakt.toString(),
                                if (traktMovie is TraktShow) Type.SHOW else Type.MOVIE)
                    }
                } else {
                    Intents.startUnlockProActivity(context)
                }
            }

            // Stores the Trakt id on the host activity's intent, so onViewCreated passes it to
            // loadInfo if the view is created again.
            activity.intent.putExtra(Args.TRAKT_ID, traktMovie.ids.trakt.toString())

            // Trivia needs an IMDb id, so the button stays hidden when it is null or blank.
            if (traktMovie.ids.imdb?.isBlank() == false) {
                buttonImdbTrivia.visibility = View.VISIBLE
                buttonImdbTrivia.setOnClickListener {
                    Intents.startTriviaActivity(
                            activity,
                            traktMovie.title,
                            traktMovie.ids.imdb)
                }
            }

            buttonWiki.visibility = View.VISIBLE
            buttonWiki.setOnClickListener {
                Intents.searchWikipedia(context, traktMovie.title)
            }

            // Box Office Mojo is offered only for movies, and the Trakt rating opens either the
            // movie or the show page to match the type.
            if (traktMovie is TraktMovie) {
                buttonMojo.visibility = View.VISIBLE
                buttonMojo.setOnClickListener {
                    Intents.searchBoxOfficeMojo(context, traktMovie.title)
                }

                ratingTrakt.setOnClickListener {
                    Intents.openTraktMovie(context, traktMovie.ids.trakt.toString())
                }
            } else {
                ratingTrakt.setOnClickListener {
                    Intents.openTraktShow(context, traktMovie.ids.trakt.toString())
                }
            }
            ratingImdb.setOnClickListener {
                Intents.openImdb(context, traktMovie.ids.imdb.toString())
            }
            ratingCritics.setOnClickListener {
                Intents.searchRottenTomatoes(context, traktMovie.title)
            }
            ratingMetascore.setOnClickListener {
                Intents.searchMetascore(context, traktMovie.title)
            }

            // Each menu item logs its title through Stat.clickPlay and then opens the matching
            // store search for the title; an id not listed does nothing. Returning true marks the
            // click as handled.
            buttonPlay.setOnClickListener { view ->
                val popup = PopupMenu(context, view)
                popup.inflate(R.menu.popup_play_list)

                popup.setOnMenuItemClickListener { item ->
                    Stat.clickPlay(item.title.toString())
                    when (item.itemId) {
                        R.id.play_google -> {
                            Intents.searchGooglePlay(context, traktMovie.title)
                        }
                        R.id.play_netflix -> {
                            Intents.searchNetflix(context, traktMovie.title)
                        }
                        R.id.play_amazon -> {
                            Intents.searchAmazon(context, traktMovie.title)
                        }
                        R.id.play_hulu -> {
                            Intents.searchHulu(context, traktMovie.title)
                        }
                        R.id.play_vudu -> {
                            Intents.searchVudu(context, traktMovie.title)
                        }
                        R.id.play_fandango -> {
                            Intents.searchFandango(context, traktMovie.title)
                        }
                    }
                    true
                }
                popup.show()
            }
            buttonPlay.show()

            // Entry animations start on the ratings, links, buttons, description, genres and
            // poster before those views are made visible below.
            Animations.moveFrom(ratings, 0f, AndroidUtils.dp(90), 0, 200)
            Animations.moveFrom(linkButtons, 0f, AndroidUtils.dp(90), 0, 300)
            Animations.moveFrom(pro_buttons, 0f, AndroidUtils.dp(90), 0, 330)
            Animations.moveFrom(textDescription, 0f, AndroidUtils.dp(90), 0, 350)
            Animations.reveal(textInfo)
            Animations.moveFrom(genresLayoutt, 0f, AndroidUtils.dp(90), 0, 300)
            Animations.moveFrom(poster, AndroidUtils.dp(-100), 0f, 0, 300)

            ratings.visibility = View.VISIBLE
            textInfo.visibility = View.VISIBLE
            genresLayoutt.visibility = View.VISIBLE
            buttonNotification.visibility = View.VISIBLE
            poster.visibility = View.VISIBLE
            textDescription.visibility = View.VISIBLE
        }


        // The backdrop's selected state marks that Trakt images were requested, so they load once
        // even if onLoaded runs again.
        if (traktMovie != null && !backdrop.isSelected) {
            backdrop.isSelected = true

            Timber.i("poster traktMovie " + traktMovie.images.fanart.thumb)
            ImageLoader.load(context,
                    traktMovie.images.fanart.thumb,
                    backdrop,
                    R.anim.fade_in)
            ImageLoader.load(
                    context,
                    traktMovie.images.poster.thumb,
                    poster)
        }

        // TMDb images are a fallback used only without Trakt data. Making the backdrop visible
        // stops repeats, but a later call with Trakt data still loads the Trakt images at the step
        // above.
        if (traktMovie == null && tmdbMovie != null && !backdrop.isShown) {
            backdrop.visibility = View.VISIBLE
            Timber.i("poster tmdbMovie " + tmdbMovie.posterUrl)
            ImageLoader.load(
                    context,
                    tmdbMovie.backdropUrl,
                    backdrop,
                    R.anim.fade_in)
            ImageLoader.load(
                    context,
                    tmdbMovie.posterUrl,
                    poster)
        }


        // Reassigned on every call that has TMDb data. With no Trakt data, traktMovie is TraktShow
        // is false, so the type sent is MOVIE.
        if (tmdbMovie != null) {
            backdrop.setOnClickListener {
                Intents.startBackdropActivity(activity,
                        tmdbMovie.id.toString(),
                        if (traktMovie is TraktShow) Type.SHOW else Type.MOVIE)
            }
            poster.setOnClickListener {
                Intents.startPosterActivity(activity,
                        tmdbMovie.id.toString(),
                        if (traktMovie is TraktShow) Type.SHOW else Type.MOVIE)
            }
        }

        // The trailer heading is shown on every call, whatever data arrived.
        trailerTitle.visibility = View.VISIBLE

        // The trailer search uses title and year, e.g. "Heat 1995". The isShown guard limits it to
        // one search, and Trakt data wins over TMDb.
        if (traktMovie != null && !youtubeLayout.isShown) {

            youtubeLayout.visibility = View.VISIBLE
            youtubeLayout.loadTrailers(traktMovie.title + " " + traktMovie.year)

        } else if (tmdbMovie != null && !youtubeLayout.isShown) {
            youtubeLayout.visibility = View.VISIBLE

            var releaseYear = ""
            // Only TmdbMovie has release_date here, so for other TMDb types releaseYear stays
            // empty.
            if (tmdbMovie is TmdbMovie) {
                // A date like "2015-07-10" gives "2015"; a missing or empty date gives no year.
                // Other TMDb types send an empty year too, so the query ends in a space.
                releaseYear = tmdbMovie.release_date?.take(4) ?: ""
            }
            youtubeLayout.loadTrailers(tmdbMovie.title + " " + releaseYear)

        }

        // Each rating cell is a grey label, a line break and the score, with "N/A" shown as a
        // dash. E.g. an IMDb rating of "8.2" with votes "1,234" gives "IMDb\n8.2\n1,234"; the vote
        // line is added only when isValid passes on the rating.
        if (omdbMovie != null) {
            val imdb = Spanny("IMDb\n",
                    TextStyleSpan(R.style.Text_SmallGrey))
                    .append(omdbMovie.imdbRating?.replace("N/A", "—"), TextStyleSpan(R.style.Text_Rating))
            if (isValid(omdbMovie.imdbRating)) {
                imdb.append("\n" + omdbMovie.imdbVotes, TextStyleSpan(R.style.Text_SmallGrey))
            }

            // The critics cell shows the Rotten Tomatoes user meter; the review count line is
            // added only when that count is valid.
            val tomatoes = Spanny(getString(R.string.info_critic_rating) + "\n",
                    TextStyleSpan(R.style.Text_SmallGrey))
                    .append(omdbMovie.tomatoUserMeter?.replace("N/A", "—"), TextStyleSpan(R.style.Text_Rating))
            if (isValid(omdbMovie.tomatoUserReviews)) {
                tomatoes.append("\n" + omdbMovie.tomatoUserReviews, TextStyleSpan(R.style.Text_SmallGrey))
            }

            val metascore = Spanny("Metascore\n", TextStyleSpan(R.style.Text_SmallGrey))
                    .append(omdbMovie.Metascore?.replace("N/A", "—"), TextStyleSpan(R.style.Text_Rating))

            ratingImdb.text = imdb
            ratingCritics.text = tomatoes
            ratingMetascore.text = metascore
        }

        if (traktMovie != null) {
            val trakt = Spanny("Trakt\n", TextStyleSpan(R.style.Text_SmallGrey))

            // A rating of 0 or null goes to the else branch and shows a dash.
            if (traktMovie.rating != 0f && traktMovie.rating != null) {
                // Keeps the float's text up to one decimal, so 7.8234 becomes "7.8" and 10.0 stays
                // "10.0". A value that shows as "0.0" becomes a dash.
                val rating = traktMovie.rating.toString().let { it.substring(0, it.indexOf('.') + 2) }
                trakt.append(if (rating == "0.0") "—" else rating,
                        TextStyleSpan(R.style.Text_Rating))

                // A vote count of zero is left out, so only the score line shows.
                if (traktMovie.votes != 0) {
                    trakt.append("\n" + traktMovie.votes,
                            TextStyleSpan(R.style.Text_SmallGrey))
                }
            } else {
                trakt.append("—",
                        TextStyleSpan(R.style.Text_Rating))
            }

            ratingTrakt.text = trakt
        }

        // Collected in this order: director, budget, revenue, show network, first aired and airing
        // time, release, DVD, awards. Each part supplies its own line breaks or spacing.
        val info = Spanny()
        if (omdbMovie != null) {
            appendText(info, getString(R.string.info_director), omdbMovie.Director, "\n")
        }
        // Formatted with US grouping whatever the device locale, so a budget of 150000000 shows as
        // "$150,000,000". Zero or null skips the entry.
        if (tmdbMovie?.budget != null && tmdbMovie.budget != 0) {
            info.append(getString(R.string.info_budget), TextStyleSpan(R.style.Text_InfoHeader))
                    .append("  ")
                    .append("$" + NumberFormat
                            .getNumberInstance(Locale.US)
                            .format(tmdbMovie.budget))
                    .append("   ")
        }
        if (tmdbMovie?.revenue != null && tmdbMovie.revenue != 0) {
            info.append(getString(R.string.info_revenue), TextStyleSpan(R.style.Text_InfoHeader))
                    .append("  ")
                    .append("$" + NumberFormat
                            .getNumberInstance(Locale.US)
                            .format(tmdbMovie.revenue))
        }

        if (traktMovie != null && traktMovie is TraktShow) {
            Timber.i("traktMovie.status " + traktMovie.status)

            // The status badge is set up once, with the background color taken from the status
            // value's color resource.
            if (traktMovie.status != null && !tvStatus.isShown) {
                tvStatus.visibility = View.VISIBLE
                tvStatus.text = traktMovie.status.toString()
                tvStatus.setBackgroundColor(resources.getColor(traktMovie.status.color))
                Animations.reveal(tvStatus)
            }

            appendText(info, getString(R.string.info_network), traktMovie.network)
            // The line break is part of the header, so it is added only when isValid passes on the
            // date text, which is printed in the form "03 Oct 2010".
            appendText(info, "\n" + getString(R.string.info_release), traktMovie.first_aired.toString("dd MMM yyyy"), "  ")

            // True only when airs and its day are present and the day is not blank; the result
            // reads like "Sunday at 21:00 in" followed by the time zone.
            if (traktMovie.airs?.day?.isBlank() == false) {
                info.append("\n")
                        .append(getString(R.string.info_airs), TextStyleSpan(R.style.Text_InfoHeader))
                        .append("  " + traktMovie.airs!!.day, StyleSpan(Typeface.BOLD))
                        .append(" at " + traktMovie.airs!!.time + " in " + traktMovie.airs!!.timezone)
            }
        }

        // dvdRelease is the text shown on the DVD line; dvdReleaseDate is the date handed to the
        // reminder dialog. Both start null.
        var dvdRelease: String? = null
        var dvdReleaseDate: LocalDate? = null

        if (omdbMovie != null) {
            dvdRelease = omdbMovie.DVD
            if (isValid(dvdRelease)) {
                // The OMDb DVD text is parsed as day, short month and year, e.g. "12 Jan 2016".
                dvdReleaseDate = DateUtiles.toDate(dvdRelease!!, "dd MMM yyyy").toLocalDate()
            }
        }

        // Without a known DVD date, estimate one from the release date
        if (traktMovie != null && isValid(traktMovie.released) && !isValid(dvdRelease)) {
            // E.g. released "2015-07-10" plus 125 days is 2015-11-12, printed as "estimated Nov
            // 2015". This runs only when OMDb gave no valid DVD text.
            dvdReleaseDate = DateUtiles.toDate(traktMovie.released, "yyyy-MM-dd")
                    .toLocalDate()
                    .plusDays(125)

            // For a year up to 2000 the estimate is dropped from the text so no DVD line appears,
            // yet dvdReleaseDate keeps the estimated date and is still passed to the reminder
            // dialog below.
            if (dvdReleaseDate!!.year <= 2000) {
                dvdRelease = null
            } else {
                dvdRelease = "estimated " + DateTimeFormat
                        .forPattern("MMM yyyy")
                        .print(dvdReleaseDate)
            }
        }

        // Runs on every call with a non-blank release string, outside the one-time block, so the
        // release line is always rebuilt and the listener always reassigned.
        if (traktMovie != null && traktMovie.released?.isBlank() == false) {
            val releaseDate = DateUtiles.toDate(traktMovie.released, "yyyy-MM-dd").toLocalDate()
            info.append("\n")
                    .append(getString(R.string.info_release), TextStyleSpan(R.style.Text_InfoHeader))
                    .append("  ")
                    .append(releaseDate.toString("dd MMM yyyy"), TextStyleSpan(R.style.Text_ColorAccent))

            // Replaces the listener set at the top of onLoaded. This one also logs the click and
            // gives the dialog both the release date and the DVD date, which may be null.
            buttonNotification.setOnClickListener {
                if (Prefs.displayYoutubeListBill()) {
                    Stat.clickReminder()
                    CalendarDialog.show(
                            context,
                            object : CalendarDialog.NotificationListener {
                                override fun notificationAdded() {
                                    NotificationHandler.setupNotificationButton(traktMovie, buttonNotification)
                                    Snackbar.make(scrollView, R.string.notification_created, Snackbar.LENGTH_LONG)
                                            .setAction(R.string.notification_all, {
                                                Intents.startNotificationActivity(context)
                                            })
                                            .show()
                                }
                            },
                            traktMovie,
                            releaseDate,
                            dvdReleaseDate)
                } else {
                    Intents.startUnlockProActivity(context)
                }
            }
        }

        // The DVD line needs Trakt data as well, so a DVD date from OMDb alone is not shown.
        if (traktMovie != null && isValid(dvdRelease)) {
            info.append("\n")
                    .append(getString(R.string.info_dvd), TextStyleSpan(R.style.Text_InfoHeader))
                    .append("  ")
                    .append(dvdRelease)
        }

        // isValid drops "N/A" and similar, so titles without awards get no awards line.
        if (omdbMovie != null && isValid(omdbMovie.Awards)) {
            info.append("\n")
                    .append(getString(R.string.info_awards), TextStyleSpan(R.style.Text_InfoHeader))
                    .append("  ")
                    .append(omdbMovie.Awards)
        }
        textInfo.text = info


        val description = Spanny()

        // A valid tagline sits centered in guillemets above the plot, divided from it by a blank
        // line.
        if (traktMovie != null && isValid(traktMovie.tagline)) {
            description.append("«" + traktMovie.tagline + "»",
                    TextStyleSpan(R.style.Text_Tagline),
                    AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER))
                    .append("\n\n")
        }
        // With no OMDb data the safe call gives null, isValid returns false and only the tagline,
        // if any, remains.
        if (isValid(omdbMovie?.Plot)) {
            description.append(omdbMovie?.Plot)
        }
        textDescription.text = description


        // The meter must be present, not blank and not "N/A", and the next line then needs it to
        // parse as an integer.
        if (omdbMovie != null && omdbMovie.tomatoMeter != null
                && !omdbMovie.tomatoMeter!!.isBlank()
                && omdbMovie.tomatoMeter != "N/A") {

            // 60 or more counts as fresh: "60" gets the fresh icon and color, "59" the rotten
            // ones.
            val fresh = Integer.parseInt(omdbMovie.tomatoMeter!!) >= 60
            if (fresh) {
                textCritics.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.fresh)
            } else {
                textCritics.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.rotten)
            }

            val criticsText = Spanny()
            // The consensus paragraph is added only when it is present, not blank and not "N/A".
            if (omdbMovie.tomatoConsensus != null && !omdbMovie.tomatoConsensus!!.isBlank() &&
                    omdbMovie.tomatoConsensus != "N/A") {

                criticsText.append(getString(R.string.info_critic_consensus), TextStyleSpan(R.style.Text_InfoHeader))
                        .append("\n")
                        .append(omdbMovie.tomatoConsensus)
                        .append("\n\n")
            }

            // E.g. a meter of "92" and 250 reviews gives "92% positive reviews from 250 critics",
            // colored by the fresh or rotten result.
            criticsText.append(omdbMovie.tomatoMeter + "% positive reviews from " +
                    omdbMovie.tomatoReviews + " critics",
                    ForegroundColorSpan(
                            resources.getColor(
                                    if (fresh) R.color.tomato_fresh
                                    else R.color.tomato_rotten)))

            textCritics.text = criticsText

            textCritics.visibility = View.VISIBLE
        }

        // The layout's selected state marks that genre views were added, so repeat calls do not
        // add duplicates. Each genre view opens a genre search.
        if (tmdbMovie != null && tmdbMovie.genres != null && !genresLayoutt.isSelected) {

            genresLayoutt.isSelected = true

            for (genre in tmdbMovie.genres) {
                val genreView = InfoViewInflater.inflateGenreView(activity, genre, genresLayoutt)
                genreView.setOnClickListener {
                    Intents.startDiscoverGenre(activity,
                            genre.id,
                            genre.name)
                }
                genresLayoutt.addView(genreView)
            }
        }

        // keywordsLayout becomes visible in this block, so isShown stops a second pass from adding
        // the keyword views again. An empty keyword list shows nothing.
        if (tmdbMovie != null && tmdbMovie.keywords != null &&
                tmdbMovie.keywords?.keywords?.size!! > 0 && !keywordsLayout.isShown) {

            keyowrdsTitle.visibility = View.VISIBLE
            keywordsLayout.visibility = View.VISIBLE

            for (keyword in tmdbMovie.keywords!!.keywords) {
                val keywordView = InfoViewInflater.inflateKeywordView(activity, keyword, keywordsLayout)
                keywordView.setOnClickListener {
                    Intents.startDiscoverKeyword(activity,
                            keyword.id,
                            keyword.name)
                }
                keywordsLayout.addView(keywordView)
            }
        }

        // The collection section is set up once, from the TMDb entity, when it belongs to a
        // collection.
        if (tmdbMovie != null && tmdbMovie.belongs_to_collection != null && !collectionLayout.isShown) {

            collectionLayout.visibility = View.VISIBLE
            collectionLayout.init(tmdbMovie)
        }

        // E.g. five similar results add three views and two results add two; an empty list keeps
        // the section hidden.
        if (tmdbMovie != null && tmdbMovie.similar != null &&
                tmdbMovie.similar!!.results.size > 0 && !similarLayout.isShown) {

            similarTitle.visibility = View.VISIBLE
            similarLayout.visibility = View.VISIBLE

            // Show at most three similar titles
            for (i in 0 until minOf(3, tmdbMovie.similar!!.results.size)) {
                val sim = InfoViewInflater.inflateMovieView(
                        activity,
                        similarLayout,
                        tmdbMovie.similar!!.results[i])
                similarLayout.addView(sim)
            }
        }

        // The spinner stays up until all three sources have arrived in one call, or until onError
        // hides it.
        if (traktMovie != null && tmdbMovie != null && omdbMovie != null) {
            mainProgressBar.visibility = View.GONE
        }
    }

    /**
     * Treats null, blank, the text "null", "N/A" and "0" as missing. So a DVD value of "0" or a
     * rating of "N/A" counts as absent to every check that uses it.
     */
    private fun isValid(string: String?) =
            string != null &&
                    !string.isBlank() &&
                    string != "" &&
                    string != "null" &&
                    string != "N/A" &&
                    string != "0"

    /**
     * Appends header, two spaces, value and suffix only when isValid passes on the value;
     * otherwise nothing is added, not even a title that begins with a line break.
     */
    private fun appendText(spanny: Spanny, title: String, info: String?, add: String = "") {
        if (isValid(info)) {
            spanny.append(title, TextStyleSpan(R.style.Text_InfoHeader))
                    .append("  ")
                    .append(info)
                    .append(add)
        }
    }

    /**
     * Sets up scroll effects first, then works out the type and ids from the activity intent and
     * starts loading.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val startColor = resources.getColor(R.color.colorPrimary)
        scrollView.setOnScrollChangedListener { deltaX, deltaY ->

            val scrollY = scrollView.scrollY
            // The backdrop moves down by half the scroll, so it scrolls at half speed; a scroll of
            // 200 px moves it 100 px.
            backdrop.translationY = scrollY * 0.5f

            // Fraction of the backdrop scrolled past: 200 of a 400 px backdrop gives 0.5, which
            // sets the toolbar to that alpha of the primary color. Past the backdrop the color is
            // fully opaque; at the top it is fully transparent.
            val percent = scrollY.toFloat() / backdrop.height.toFloat()
            if (percent <= 1 && percent > 0) {
                val color = Extensions.adjustAlpha(startColor, percent)
                (activity as ToolbarActivity).setToolbarColor(color)
            } else if (percent > 0) {
                (activity as ToolbarActivity).setToolbarColor(startColor)
            } else if (percent <= 0) {
                val color = Extensions.adjustAlpha(startColor, 0f)
                (activity as ToolbarActivity).setToolbarColor(color)
            }
        }

        // Reattaches the view after onDestroyView detached the presenter, so callbacks reach a
        // recreated view.
        presenter.view = this

        // SHOW only when the intent's type extra equals Type.SHOW's text; a missing or different
        // value gives MOVIE.
        val type = if (activity.intent.getStringExtra(Args.TYPE) != null &&
                activity.intent.getStringExtra(Args.TYPE).equals(Type.SHOW.toString()))
            Type.SHOW
        else Type.MOVIE
        presenter.type = type

        // A random title is picked only on first creation. After recreation the ids saved in
        // onSaveInstanceState reload the same title, with no Trakt id.
        if (activity.intent.getBooleanExtra(Args.IS_RANDOM, false)) {
            if (savedInstanceState == null) {
                presenter.loadRandomMovie()
            } else {
                presenter.loadInfo(
                        savedInstanceState.getString(Args.IMDB_ID),
                        savedInstanceState.getString(Args.MDB_ID),
                        null)
            }
        } else {
            // Any of these may be null; the presenter gets them as they are.
            val imdbId = activity.intent?.getStringExtra(Args.IMDB_ID)
            val tmdbId = activity.intent?.getStringExtra(Args.MDB_ID)
            val traktId = activity.intent?.getStringExtra(Args.TRAKT_ID)
            presenter.loadInfo(imdbId, tmdbId, traktId)
        }
    }

    /**
     * Saves the IMDb id from the Trakt data and the TMDb id as text. Either is null if that data
     * had not loaded yet.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(Args.IMDB_ID, presenter.movieData.trakt?.ids?.imdb)
        outState.putString(Args.MDB_ID, presenter.movieData.tmdb?.id?.toString())
        super.onSaveInstanceState(outState)
    }

    /**
     * Detaches the presenter as the view goes away; onViewCreated sets presenter.view again when a
     * new view is made.
     */
    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }
}
