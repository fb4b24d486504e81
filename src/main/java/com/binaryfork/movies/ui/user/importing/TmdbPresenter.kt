/*
 * Signs a user in to TMDb and then loads that account's movie and TV lists into a view. login
 * chains three auth requests, each started from the success callback of the one before it. On
 * success it stores the login name and session id in PrefsTmdb, starts loadInfo and then notifies
 * the view. loadInfo sends six independent account requests whose results reach the view in no
 * fixed order. Every subscription is added to the inherited subscriptions collection.
 */
package com.binaryfork.movies.ui.user.importing

import com.binaryfork.movies.model.tmdb.PrefsTmdb
import com.binaryfork.movies.model.tmdb.TmdbApi
import com.binaryfork.movies.model.tmdb.entities.MovieResultsPage
import com.binaryfork.movies.model.tmdb.entities.RatedMovieEntity
import com.binaryfork.movies.model.tmdb.entities.RatedMovieResultsPage
import com.binaryfork.movies.model.tmdb.entities.RatedShowEntity
import com.binaryfork.movies.model.tmdb.entities.RatedShowResultsPage
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.tmdb.entities.TvResultsPage
import com.binaryfork.movies.util.BaseCompositePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * view is a var read inside each callback when the result arrives, so reassigning it redirects any
 * results still pending to the new view.
 */
class TmdbPresenter(var view: TmdbView) : BaseCompositePresenter() {

    /**
     * All of these callbacks are invoked on the Android main thread, because every chain below
     * uses observeOn(mainThread) before subscribe.
     */
    interface TmdbView {

        fun onLogin()

        fun onError(message: String?)

        fun onErrorLogin(message: String?)

        fun moviesFavoritesLoaded(data: List<TmdbEntity>)

        fun moviesRatedLoaded(data: List<RatedMovieEntity>)

        fun tvFavoritesLoaded(data: List<TmdbEntity>)

        fun tvRatedLoaded(data: List<RatedShowEntity>)

        fun movieWatchlistLoaded(data: List<TmdbEntity>)

        fun tvWatchlistLoaded(data: List<TmdbEntity>)
    }

    /**
     * Runs token, validate and session in order, each nested in the previous success handler. Each
     * request runs on a new thread. A failure at any step stops the chain and calls onErrorLogin
     * with a prefix naming the failed step, so onLogin is reached only after all three requests
     * succeed.
     */
    fun login(username: String, password: String) {
        subscriptions.add(TmdbApi.auth().requestToken()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ token ->
                    subscriptions.add(TmdbApi.auth().validate(token.request_token, username, password)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe({
                                // The session is requested with the token returned by validate
                                // (it.request_token), not the token from the first request.
                                subscriptions.add(TmdbApi.auth().session(it.request_token)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .unsubscribeOn(Schedulers.io())
                                        .subscribe({
                                            // Login and session are saved before loadInfo and
                                            // onLogin run, so any code that reads PrefsTmdb from
                                            // those calls already sees the new values.
                                            PrefsTmdb.putLogin(username)
                                            PrefsTmdb.putSession(it.session_id)
                                            // The username is passed as the userId that every
                                            // account request in loadInfo uses.
                                            loadInfo(username)
                                            view.onLogin()
                                        }, {
                                            view.onErrorLogin("Session error: " + it.message)
                                            Timber.e(it, "validate")
                                        })
                                )

                            }, {
                                view.onErrorLogin("Validate error: " + it.message)
                                Timber.e(it, "validate")
                            })
                    )

                }, {
                    view.onErrorLogin("Token error: " + it.message)
                    Timber.e(it, "requestToken")
                })
        )
    }

    /**
     * Each of the six requests handles its own errors by logging only, so a failed request leaves
     * its view callback uncalled while the others still deliver. Each callback receives only the
     * results list of the returned page object.
     */
    fun loadInfo(userId: String) {
        subscriptions.add(TmdbApi.account().watchlistMovies(userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ movies: MovieResultsPage ->
                    view.movieWatchlistLoaded(movies.results)
                }, { Timber.e(it, "watchlistMovies") }))

        // Rated movies arrive as RatedMovieEntity, so they use a separate page type and callback
        // from the plain TmdbEntity lists.
        subscriptions.add(TmdbApi.account().ratedMovies(userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ movies: RatedMovieResultsPage ->
                    view.moviesRatedLoaded(movies.results)
                }, { Timber.e(it, "ratedMovies") }))

        subscriptions.add(TmdbApi.account().favoriteMovies(userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ movies: MovieResultsPage ->
                    view.moviesFavoritesLoaded(movies.results)
                }, { Timber.e(it, "favoriteMovies") }))

        subscriptions.add(TmdbApi.account().watchlistTv(userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ shows: TvResultsPage ->
                    view.tvWatchlistLoaded(shows.results)
                }, { Timber.e(it, "watchlistTv") }))

        subscriptions.add(TmdbApi.account().favoriteTv(userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ shows: TvResultsPage ->
                    view.tvFavoritesLoaded(shows.results)
                }, { Timber.e(it, "favoriteTv") }))

        // Rated shows likewise use RatedShowResultsPage and deliver RatedShowEntity items to
        // tvRatedLoaded.
        subscriptions.add(TmdbApi.account().ratedTv(userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ shows: RatedShowResultsPage ->
                    view.tvRatedLoaded(shows.results)
                }, { Timber.e(it, "ratedTv") }))
    }

}
