/*
 * Shows one movie or show by merging details from Trakt, OMDb ratings and TMDb, starting from
 * whichever of an IMDb, Trakt or TMDb id the caller has. A Trakt or TMDb id is first resolved to
 * an IMDb id where one exists, and then three independent requests run, each storing its result in
 * the shared movieData and pushing the whole set to the view through updateView. The first time
 * Trakt data is present after a reset, a MovieLoadedEvent is broadcast once. The presenter also
 * reads and writes the signed-in user's Trakt rating and can load a random trending movie. Set
 * type before loading, since it picks the endpoints.
 */
package com.binaryfork.movies.ui.movie.info

import com.binaryfork.movies.model.local.DataItem
import com.binaryfork.movies.model.local.HistoryData
import com.binaryfork.movies.model.omdb.OmdbApi
import com.binaryfork.movies.model.omdb.OmdbMovie
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.BaseRatedEntity
import com.binaryfork.movies.model.trakt.entities.MovieIds
import com.binaryfork.movies.model.trakt.entities.ShowIds
import com.binaryfork.movies.model.trakt.entities.SyncItems
import com.binaryfork.movies.model.trakt.entities.SyncMovie
import com.binaryfork.movies.model.trakt.entities.SyncShow
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.RatingsFilter
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.util.BaseCompositePresenter

import java.util.Random

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class InfoPresenter(var view: MovieView) : BaseCompositePresenter() {

    /**
     * Selects movie or show endpoints and sync payloads; it is read by every load, so it must
     * match the ids passed in.
     */
    var type = Type.MOVIE
    /**
     * Accumulates the partial results of the current title; replaced on every new load so stale
     * slots are dropped.
     */
    var movieData = MovieData()
    /**
     * Guards notifyEventSubscribers so the loaded event fires at most once per title.
     */
    var movieLoaded = false

    fun loadInfo(imdbId: String?, tmdbId: String?, traktId: String?) {
        // Clearing the flag lets notifyEventSubscribers send one MovieLoadedEvent for this new
        // title; the previous title's requests are cancelled, so they can't fill its data.
        movieLoaded = false
        movieData = MovieData()
        subscriptions.clear()

        // Priority is IMDb, then Trakt, then TMDb; if all three are null or empty nothing is
        // requested and no error is reported.
        if (!imdbId.isNullOrEmpty()) {
            loadInfoByImdbId(imdbId)
        } else if (!traktId.isNullOrEmpty()) {
            loadInfoByTraktId(traktId)
        } else if (!tmdbId.isNullOrEmpty()) {
            loadInfoByTmdbId(tmdbId)
        }
    }

    fun loadInfoByImdbId(imdb: String?) {
        Timber.i("imdb id $imdb")
        loadInfoByImdbIdNoZip(imdb)
    }

    fun loadInfoByTraktId(trakt: String?) {
        if (trakt.isNullOrBlank()) {
            Timber.e("trakt id is null$trakt")
        } else {
            Timber.i("trakt id $trakt")

            // On success the Trakt entity is shown at once, then its IMDb id (or else its TMDb id)
            // starts the full lookup, which fetches Trakt again by IMDb id and overwrites
            // movieData.trakt.
            subscriptions.add(InfoInteractor.traktEntity(type, trakt)
                .subscribe({ movie ->
                    movieData.trakt = movie
                    val imdb = movie.ids.imdb
                    val tmdb = movie.ids.tmdb.toString()
                    updateView()
                    when {
                        !imdb.isNullOrEmpty() -> loadInfoByImdbId(imdb)
                        !tmdb.isNullOrEmpty() -> loadInfoByTmdbId(tmdb)
                    }
                }, { throwable ->
                    Timber.e(throwable, "loadInfoByTraktId")
                    view.onError("Trakt id")
                })
            )
        }
    }

    fun loadInfoByTmdbId(tmdb: String?) {
        Timber.e("tmdb id $tmdb")

        // Only null is rejected here; any other string goes to TMDb as is.
        if (tmdb == null) {
            Timber.e("Tmdb id is null")
        } else {
            subscriptions.add(InfoInteractor.tmdbEntity(type, tmdb)
                .subscribe({ movie ->
                    movieData.tmdb = movie
                    var imdb = movie.imdb_id

                    // Shows can lack a top-level imdb_id, so the one under external_ids is used
                    // instead.
                    if (imdb.isNullOrBlank()) {
                        imdb = movie.external_ids.imdb_id
                    }

                    Timber.e("imdbId id $imdb")

                    // Without any IMDb id the chain stops and the view gets only the TMDb data.
                    if (imdb.isNullOrBlank()) {
                        updateView()
                    } else {
                        loadInfoByImdbId(imdb)
                    }
                }, { throwable ->
                    Timber.e(throwable, "loadInfoByTmdbId")
                    view.onError("TMDb id")
                })
            )
            Timber.e("imdbId id tmdbSubscription")
        }
    }

    fun loadInfoByImdbIdNoZip(imdb: String?) {
        if (imdb == null) {
            Timber.e("imdb id is null")
            view.onError("Not found")
        } else {
            Timber.i("type $type")
            val traktObservable = InfoInteractor.traktEntity(type, imdb)

            // A failed ratings request falls back to an empty OmdbMovie
            val omdbObservable = OmdbApi
                .media()
                .byId(imdb)
                .onErrorReturn { t ->
                    Timber.w("onErrorResumeNext")
                    OmdbMovie()
                }

            // Movies are looked up on TMDb by IMDb id directly; shows need a separate
            // find-by-IMDb-id call.
            val tmdbObservable = if (type == Type.MOVIE) {
                InfoInteractor.tmdbEntity(type, imdb)
            } else {
                InfoInteractor.tmdbShowByImdbId(imdb)
            }

            // The three requests are not combined, so they finish in any order and the view
            // receives onLoaded up to three times, with null for slots not yet filled.
            subscriptions.add(
                traktObservable
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe({ movie ->
                        movieData.trakt = movie
                        updateView()
                        // Records the title in history as a label like "Heat (1995)" with its IMDb
                        // id and a show flag.
                        HistoryData.addData(
                            DataItem("${movie.title} (${movie.year})", imdb,
                                type == Type.SHOW)
                        )
                    }, { t ->
                        Timber.e(t, "error")
                        view.onError("Trakt info")
                    }))

            subscriptions.add(
                omdbObservable
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe({ movie ->
                        movieData.omdb = movie
                        updateView()
                    }, { t ->
                        Timber.e(t, "error")
                        view.onError("Ratings info")
                    }))

            subscriptions.add(
                tmdbObservable
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe({ movie ->
                        movieData.tmdb = movie
                        updateView()
                    }, { t ->
                        Timber.e(t, "error")
                        view.onError("TMDb info")
                    }))
        }
    }

    /**
     * Runs only when a Trakt token is stored. It fetches all of the user's ratings of the given
     * kind and reports the first whose Trakt id matches; with no match the view gets no callback.
     */
    fun loadUserRating(traktId: Int, type: Type) {
        if (!PrefsTrakt.getTraktToken().isNullOrBlank()) {
            if (type == Type.MOVIE) {
                subscriptions.add(TraktApi.users()
                    .ratingsMovies(Username.ME, RatingsFilter.ALL, Extended.IMAGES)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe({ ratedMovies ->
                        for (movie in ratedMovies) {
                            if (movie.movie.ids.trakt == traktId) {
                                view.onUserRatingLoaded(movie)
                                break
                            }
                        }
                    }, { throwable ->
                        Timber.e(throwable, "loadRated")
                        view.onError("Trakt rating")
                    }))
            } else if (type == Type.SHOW) {
                subscriptions.add(TraktApi.users()
                    .ratingsShows(Username.ME, RatingsFilter.ALL, Extended.IMAGES)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe({ ratedShows ->
                        for (show in ratedShows) {
                            if (show.show.ids.trakt == traktId) {
                                view.onUserRatingLoaded(show)
                                break
                            }
                        }
                    }, { throwable ->
                        Timber.e(throwable, "loadRated")
                        view.onError("Trakt rating")
                    }))
            }
        }
    }

    /**
     * Requires movieData.trakt to be set, as the not-null assertions throw otherwise. A rating
     * above zero is added; zero or less removes the existing rating, and both paths end in
     * onUserRated.
     */
    fun setUserRating(rating: Int) {
        val items: SyncItems

        if (type == Type.MOVIE) {
            val movieIds = MovieIds(movieData.trakt!!.ids.trakt)
            items = SyncItems(SyncMovie(movieIds).rating(rating))
        } else {
            val showIds = ShowIds(movieData.trakt!!.ids.trakt)
            items = SyncItems(SyncShow(showIds).rating(rating))
        }

        if (rating > 0) {
            subscriptions.add(TraktApi.sync()
                .addRatings(items)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    view.onUserRated()
                }, { throwable ->
                    Timber.e(throwable, "loadRated")
                    view.onError("set rating")
                }))
        } else {
            subscriptions.add(TraktApi.sync()
                .removeRatings(items)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    view.onUserRated()
                }, { throwable ->
                    Timber.e(throwable, "loadRated")
                    view.onError("set rating")
                }))
        }
    }

    fun loadRandomMovie() {
        movieLoaded = false
        movieData = MovieData()
        subscriptions.clear()
        // Trending titles are movies, whatever the presenter was used for before.
        type = Type.MOVIE

        // Asks for ten trending movies from a page chosen from 0 to 9, then picks one entry of
        // that list at random.
        subscriptions.add(TraktApi.movies()
            .trending(Random().nextInt(10), 10, Extended.IMAGES)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe({ trendingMovies ->
                val trakt = trendingMovies[Random().nextInt(trendingMovies.size)].movie
                movieData.trakt = trakt
                // The follow-up lookup is a movie's; a null IMDb id ends in the Not found error.
                loadInfoByImdbId(trakt.ids.imdb)
            }, { throwable ->
                Timber.e(throwable, "Random movie")
                view.onError("trakt random")
            }))
    }

    /**
     * Always passes all three slots, so the view must cope with any of them being null.
     */
    fun updateView() {
        Timber.i("passed moviedata " + movieData.trakt + movieData.omdb + movieData.tmdb)
        view.onLoaded(movieData.trakt, movieData.omdb, movieData.tmdb)
        notifyEventSubscribers()
    }

    fun notifyEventSubscribers() {
        Timber.v("notfy event " + (!movieLoaded && movieData.trakt != null))
        // The event type comes from the entity's runtime class: a TraktMovie gives MOVIE and
        // anything else SHOW.
        if (!movieLoaded && movieData.trakt != null) {
            movieLoaded = true
            RxEvents.send(
                RxEvents.MovieLoadedEvent(movieData.trakt!!,
                    if (movieData.trakt is TraktMovie) Type.MOVIE else Type.SHOW))
        }
    }


    /**
     * Callbacks the presenter drives on the main thread; onLoaded may be called repeatedly with a
     * growing set of data.
     */
    interface MovieView {

        fun onError(message: String)

        fun onLoaded(traktMovie: TraktEntity? = null,
                     omdbMovie: OmdbMovie? = null,
                     tmdbMovie: TmdbEntity? = null)

        fun onUserRatingLoaded(ratedEntity: BaseRatedEntity)

        fun onUserRated()

    }
}
