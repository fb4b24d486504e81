/*
 * Builds the Rx stream that feeds a list screen. One function picks a remote source from the
 * entity type and a list-type string, and returns an Observable of plain item lists. Each request
 * goes to the Trakt or TMDb API, subscribes on a new thread and observes on the Android main
 * thread, so subscribers receive results on the UI thread. Trakt responses that wrap each item are
 * unwrapped into bare movie or show objects, and TMDb responses are reduced to their results
 * field. Any combination that no branch matches ends in trending Trakt movies.
 */
package com.binaryfork.movies.model

import com.binaryfork.movies.model.tmdb.PrefsTmdb
import com.binaryfork.movies.model.tmdb.TmdbApi
import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.model.trakt.enums.Period
import com.binaryfork.movies.model.trakt.enums.Type
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

object ListInteractor {

    /**
     * The listType argument is compared with ListType constants through toString(), so callers
     * must pass exactly that string form. The limit value reaches only the Trakt endpoints that
     * accept it, extended reaches every Trakt call, and tag appears only in the show-branch error
     * log. The return type is List<Any> so that movie and show branches can share one signature.
     */
    fun loadTraktList(listType: String, limit: Int = 60, tag: String = "",
                      entityType: Type = Type.MOVIE, extended: Extended = Extended.IMAGES): Observable<List<Any>> {

        // Only MOVIE and SHOW have branches; any other Type skips both and reaches the
        // trending-movie fallback at the end.
        if (entityType == Type.MOVIE) {

            if (listType == ListType.TRENDING.toString()) {
                // The first argument is fixed at 0 for every Trakt listing here; with the default
                // limit of 60, up to 60 trending entries are requested.
                return TraktApi.movies().trending(0, limit, extended)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { trendingMovies ->
                            val movies = ArrayList<TraktMovie>()
                            // Each trending entry wraps a movie, and only its movie field is kept,
                            // so anything else the wrapper carries is discarded before subscribers
                            // see the list.
                            for (movie in trendingMovies) {
                                movies.add(movie.movie)
                            }
                            movies
                        }
            } else if (listType == ListType.POPULAR.toString()) {
                // This TMDb call ignores limit and extended; it always asks for page 1 in English,
                // so the list length is whatever that page holds.
                return TmdbApi.movies().popular(1, "en")
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { result -> result.results }

            } else if (listType == ListType.BOXOFFICE.toString()) {
                return TraktApi.movies().boxOffice(0, limit, extended)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { boxOffice ->
                            val movies = ArrayList<TraktMovie>()
                            // Box-office entries are unwrapped the same way as trending ones,
                            // keeping only each movie.
                            for (movie in boxOffice) {
                                movies.add(movie.movie)
                            }
                            movies
                        }
            } else if (listType == ListType.MOST_PLAYED.toString()) {
                // The period is fixed at WEEKLY, so callers cannot pick another time window
                // through this function.
                return TraktApi.movies().mostPlayed(Period.WEEKLY, 0, limit, extended)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { mostPlayed ->
                            val movies = ArrayList<TraktMovie>()
                            // Most-played entries are also wrapper objects, reduced here to their
                            // movie field.
                            for (movie in mostPlayed) {
                                movies.add(movie.movie)
                            }
                            movies
                        }
            } else if (listType == ListType.ANTICIPATED.toString()) {
                return TraktApi.movies().anticipated(0, limit, extended)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { anticipated ->
                            val movies = ArrayList<TraktMovie>()
                            // Anticipated entries are unwrapped to bare movies like the other
                            // Trakt movie listings.
                            for (movie in anticipated) {
                                movies.add(movie.movie)
                            }
                            movies
                        }
            } else if (listType == ListType.NEW_DVD.toString()) {
                // This fetches one fixed user's list by its slug, and limit is not passed, so the
                // whole list comes back whatever limit the caller gave.
                return TraktApi.users().listItems(Username("example-list-curator"), "new-dvd-releases", extended)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { listItems ->
                            val movies = ArrayList<TraktMovie>()
                            for (movie in listItems) {
                                movies.add(movie.movie)
                            }
                            movies
                        }
            } else if (listType == ListType.TMDB_WATCHLIST.toString()) {
                // The TMDb account lists read the stored login from PrefsTmdb at call time, so
                // they depend on whatever that store holds when the function runs.
                return TmdbApi.account().watchlistMovies(PrefsTmdb.getLogin())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { watchlistMovies -> watchlistMovies.results }
            } else if (listType == ListType.TMDB_FAV.toString()) {
                return TmdbApi.account().favoriteMovies(PrefsTmdb.getLogin())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { favoriteMovies -> favoriteMovies.results }
            } else if (listType == ListType.TMDB_RATED.toString()) {
                return TmdbApi.account().ratedMovies(PrefsTmdb.getLogin())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { ratedMovies -> ratedMovies.results }
            } else {
                // The failure is only logged; control then falls through to the trending-movie
                // fallback instead of returning an error Observable.
                Timber.e("Button tag id is not found")
            }
        } else if (entityType == Type.SHOW) {

            if (listType == ListType.TRENDING.toString()) {
                // Show branches mirror the movie ones but unwrap each entry's show field into
                // TraktEntity objects.
                return TraktApi.shows().trending(0, limit, extended)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { entities ->
                            val shows = ArrayList<TraktEntity>()
                            for (entity in entities) {
                                shows.add(entity.show)
                            }
                            shows
                        }
            } else if (listType == ListType.POPULAR.toString()) {
                // Unlike trending, the popular-shows response is passed through with an identity
                // map, so its items reach subscribers exactly as the API returns them.
                return TraktApi.shows().popular(0, limit, extended)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { entities -> entities }
            } else if (listType == ListType.ANTICIPATED.toString()) {
                return TraktApi.shows().anticipated(0, limit, extended)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { entities ->
                            val shows = ArrayList<TraktEntity>()
                            for (entity in entities) {
                                shows.add(entity.show)
                            }
                            shows
                        }
            } else if (listType == ListType.MOST_PLAYED.toString()) {
                // As with movies, the most-played window is fixed at WEEKLY.
                return TraktApi.shows().mostPlayed(Period.WEEKLY, 0, limit, extended)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { entities ->
                            val shows = ArrayList<TraktEntity>()
                            for (entity in entities) {
                                shows.add(entity.show)
                            }
                            shows
                        }
            } else if (listType == ListType.TMDB_WATCHLIST.toString()) {
                // TMDb TV account lists use the same stored login as the movie ones and keep only
                // results.
                return TmdbApi.account().watchlistTv(PrefsTmdb.getLogin())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { entities -> entities.results }
            } else if (listType == ListType.TMDB_FAV.toString()) {
                return TmdbApi.account().favoriteTv(PrefsTmdb.getLogin())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { entities -> entities.results }
            } else if (listType == ListType.TRAKT_MY_SHOWS.toString()) {
                // Username.ME targets the signed-in user's own watched shows, and the response is
                // emitted unchanged.
                return TraktApi.users().watchedShows(Username.ME, extended)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { entities -> entities }
            } else if (listType == ListType.TMDB_RATED.toString()) {
                return TmdbApi.account().ratedTv(PrefsTmdb.getLogin())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { entities -> entities.results }
            } else {
                // The failure is only logged, with both listType and tag; execution then reaches
                // the fallback, so an unmatched show request yields trending movies, not shows.
                Timber.e("listType " + listType + " , tag " + tag)
            }
        }
        // Unknown list types fall back to trending movies
        return TraktApi.movies().trending(0, limit, extended)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map { trendingMovies ->
                    val movies = ArrayList<TraktMovie>()
                    // The fallback unwraps trending entries exactly like the first movie branch,
                    // so an unmatched request looks like a trending-movies result.
                    for (movie in trendingMovies) {
                        movies.add(movie.movie)
                    }
                    movies
                }
    }
}
