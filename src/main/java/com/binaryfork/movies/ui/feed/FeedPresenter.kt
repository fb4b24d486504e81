/*
 * Fetches movie, show, collection and user lists from the Trakt and TMDB clients and hands each
 * finished list to a MovieFeed view. Every public method follows the same shape: build a request,
 * run it via Schedulers.newThread(), switch to the Android main thread, then call the view or log
 * the error with Timber. loadTraktList is the main entry point. It first branches on the entity
 * type, then on which ListType string the caller passed, so one method serves many feed buttons.
 * Each subscription is added to the inherited subscriptions holder.
 */
package com.binaryfork.movies.ui.feed

import com.binaryfork.movies.model.tmdb.PrefsTmdb
import com.binaryfork.movies.model.tmdb.TmdbApi
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.model.trakt.enums.Period
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.BaseCompositePresenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

/**
 * The view is a mutable property, and each success lambda reads it when the result arrives rather
 * than when the request starts, so reassigning view redirects pending results.
 */
class FeedPresenter(var view: MovieFeed) : BaseCompositePresenter() {

    /**
     * Results arrive through two callbacks, both invoked on the Android main thread because of
     * observeOn.
     */
    interface MovieFeed {
        /**
         * Only loadTmdbCollection calls this, passing the collection's parts.
         */
        fun onTmdbListLoaded(entities: List<TmdbEntity>)
        /**
         * This receives untyped lists from both Trakt and TMDB sources, including TMDB account
         * lists and popular movies, so an implementation must check element types itself. The tag
         * comes back exactly as the caller passed it to loadTraktList; other loaders leave it at
         * the empty default.
         */
        fun onTraktListLoaded(entities: List<Any>, tag: String = "")
    }



    /**
     * Requests the collection summary with language "en" and null for the third argument, and
     * delivers only its parts list. A failure is logged and never reaches the view.
     */
    fun loadTmdbCollection(id: String) {
        subscriptions.add(TmdbApi.collections()
                .summary(id, "en", null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ collection -> view.onTmdbListLoaded(collection.parts) },
                        { Timber.e(it, "loadTmdbCollection") }))

    }

    /**
     * Delivers the items of the named user list unchanged, without unwrapping, and passes no tag.
     */
    fun loadTraktUserList(userId: String, collectionId: String) {
        subscriptions.add(TraktApi.users().listItems(Username(userId), collectionId, Extended.FULLIMAGES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.onTraktListLoaded(it) },
                        { Timber.e(it, "loadTraktUserList") }))
    }

    /**
     * Load movie or show lists by list type
     */
    fun loadTraktList(listType: String, limit: Int = 60, tag: String = "", entityType: Type = Type.MOVIE) {
        // Movies and shows use separate dispatch tables. Any entityType other than MOVIE or SHOW
        // makes no request, invokes no callback and logs nothing. Within a table, listType is
        // matched against ListType constants by their toString() values, and the first match wins.
        if (entityType == Type.MOVIE) {
            when {
                // Example: listType equal to ListType.TRENDING.toString() with the default limit
                // of 60 requests Trakt trending from start 0 with limit 60. Each wrapper's movie
                // is then copied into a new list, keeping the response order. An empty response
                // still produces a call with an empty list.
                listType == ListType.TRENDING.toString() -> {
                    subscriptions.add(TraktApi.movies().trending(0, limit, Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        val movies = ArrayList<Any>()

                                        // Trakt trending items wrap the movie, so the loop unwraps
                                        // them and only the movies are passed on.
                                        for (trendingMovie in result) movies.add(trendingMovie.movie)

                                        view.onTraktListLoaded(movies, tag)
                                    },
                                    { Timber.e(it, "Trending") }))
                }

                // Unlike the other movie lists, this one comes from TMDB. It always fetches page 1
                // in "en", ignores limit and delivers the page's results field.
                listType == ListType.POPULAR.toString() -> {
                    subscriptions.add(TmdbApi.movies().popular(1, language = "en")
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ view.onTraktListLoaded(it.results, tag) },
                                    { Timber.e(it, "Popular") })
                    )
                }

                // Same unwrap pattern as trending, using each box-office entry's movie.
                listType == ListType.BOXOFFICE.toString() -> {
                    subscriptions.add(TraktApi.movies().boxOffice(0, limit, Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        val movies = ArrayList<Any>()
                                        for (boxofficeMovie in result) movies.add(boxofficeMovie.movie)
                                        view.onTraktListLoaded(movies, tag)
                                    },
                                    { Timber.e(it, "BoxOffice") }
                            ))
                }

                // The period is fixed to WEEKLY, and named arguments pass start 0 and the caller's
                // limit.
                listType == ListType.MOST_PLAYED.toString() -> {
                    subscriptions.add(TraktApi.movies().mostPlayed(Period.WEEKLY, start = 0, limit = limit, extended = Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        val movies = ArrayList<Any>()
                                        for (mostPlayed in result) movies.add(mostPlayed.movie)
                                        view.onTraktListLoaded(movies, tag)
                                    },
                                    { Timber.e(it, "mostPlayed") })
                    )
                }

                // Anticipated entries are unwrapped to their movie in the same way before
                // delivery.
                listType == ListType.ANTICIPATED.toString() -> {
                    subscriptions.add(TraktApi.movies().anticipated(0, limit, Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        val movies = ArrayList<Any>()

                                        for (anticipatedMovie in result) movies.add(anticipatedMovie.movie)

                                        view.onTraktListLoaded(movies, tag)
                                    },
                                    { Timber.e(it, "anticipated") })
                    )
                }

                // Loads a fixed user list by hard-coded username and list slug, ignores limit and
                // delivers the items unchanged.
                listType == ListType.NEW_DVD.toString() -> {
                    subscriptions.add(TraktApi.users().listItems(Username("sample-curator"), "new-dvd-releases", Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {view.onTraktListLoaded(it, tag)},
                                    {Timber.e(it, "RECOMMENDED")}
                            ))
                }

                // These TMDB account branches read the login from PrefsTmdb at call time, so a
                // request made before login uses whatever value that method returns then. Results
                // are delivered as the response's results field.
                listType == ListType.TMDB_WATCHLIST.toString() -> {
                    subscriptions.add(TmdbApi.account().watchlistMovies(PrefsTmdb.getLogin())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {view.onTraktListLoaded(it.results, tag)},
                                    {Timber.e(it, "tmdb watchlistMovies")}
                            ))
                }

                // Favorite movies for the stored TMDB login, delivered like the watchlist.
                listType == ListType.TMDB_FAV.toString() -> {
                    subscriptions.add(TmdbApi.account().favoriteMovies(PrefsTmdb.getLogin())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { view.onTraktListLoaded(it.results, tag)},
                                    {Timber.e(it, "tmdb favoriteMovies")}
                            ))
                }

                // Rated movies for the stored TMDB login, delivered from the results field.
                listType == ListType.TMDB_RATED.toString() -> {
                    subscriptions.add(TmdbApi.account().ratedMovies(PrefsTmdb.getLogin())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        view.onTraktListLoaded(result.results, tag)
                                    },
                                    {Timber.e(it, "tmdb ratedMovies")}
                            ))
                }


                else -> Timber.e("Button tag id is not found")
            }

        } else if (entityType == Type.SHOW) {
            // The show table has no BOXOFFICE or NEW_DVD branch, so those strings fall through to
            // the error log here. TRAKT_MY_SHOWS exists only here.
            when {
                listType == ListType.TRENDING.toString() -> {
                    subscriptions.add(TraktApi.shows().trending(0, limit, Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        val shows = ArrayList<Any>()

                                        // Trending shows are wrapped like trending movies, so each
                                        // entry's show is extracted.
                                        for (trendingShow in result) shows.add(trendingShow.show)

                                        view.onTraktListLoaded(shows, tag)
                                    },
                                    { Timber.e(it, "TRENDING tv") }))
                }

                // Popular shows come from Trakt, not TMDB as popular movies do, and the returned
                // list is passed through without unwrapping.
                listType == ListType.POPULAR.toString() -> {
                    subscriptions.add(TraktApi.shows().popular(0, limit, Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { view.onTraktListLoaded(it, tag) },
                                    { Timber.e(it, "POPULAR tv") }))
                }

                listType == ListType.ANTICIPATED.toString() -> {
                    subscriptions.add(TraktApi.shows().anticipated(0, limit, Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        val shows = ArrayList<Any>()

                                        // Anticipated show entries are unwrapped to their show
                                        // before delivery.
                                        for (anticipatedShows in result) shows.add(anticipatedShows.show)

                                        view.onTraktListLoaded(shows, tag)
                                    },
                                    { Timber.e(it, "ANTICIPATED tv") })
                    )
                }

                // Uses the same WEEKLY period as movies. The local list is named movies but
                // collects each entry's show.
                listType == ListType.MOST_PLAYED.toString() -> {
                    subscriptions.add(TraktApi.shows().mostPlayed(Period.WEEKLY, start = 0, limit = limit, extended = Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        val movies = ArrayList<Any>()
                                        // Only the show of each most-played entry is kept.
                                        for (mostPlayed in result) movies.add(mostPlayed.show)
                                        view.onTraktListLoaded(movies, tag)
                                    },
                                    { Timber.e(it, "mostPlayed") })
                    )
                }

                // The TV counterparts of the TMDB account lists use the same stored login and
                // deliver the results field.
                listType == ListType.TMDB_WATCHLIST.toString() -> {
                    subscriptions.add(TmdbApi.account().watchlistTv(PrefsTmdb.getLogin())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {view.onTraktListLoaded(it.results, tag)},
                                    {Timber.e(it, "tmdb watchlistMovies")}
                            ))
                }

                listType == ListType.TMDB_FAV.toString() -> {
                    subscriptions.add(TmdbApi.account().favoriteTv(PrefsTmdb.getLogin())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { view.onTraktListLoaded(it.results, tag)},
                                    {Timber.e(it, "tmdb favoriteMovies")}
                            ))
                }

                // Watched shows for Username.ME are passed through whole, so the view receives the
                // watched-entry objects rather than bare shows.
                listType == ListType.TRAKT_MY_SHOWS.toString() -> {
                    subscriptions.add(TraktApi.users().watchedShows(Username.ME, Extended.FULLIMAGES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { view.onTraktListLoaded(it, tag)},
                                    {Timber.e(it, "watchedMovies")}
                            ))
                }

                // Rated TV for the stored TMDB login, delivered from results.
                listType == ListType.TMDB_RATED.toString() -> {
                    subscriptions.add(TmdbApi.account().ratedTv(PrefsTmdb.getLogin())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        view.onTraktListLoaded(result.results, tag)
                                    },
                                    {Timber.e(it, "tmdb ratedMovies")}
                            ))
                }

                else -> Timber.e("listType $listType , tag $tag")
            }
        }
    }

    /**
     * Unlike the list loaders, this adds unsubscribeOn(Schedulers.io()), so the work of
     * unsubscribing runs on the IO scheduler instead of the thread that unsubscribes. The list of
     * followed users is delivered with no tag.
     */
    fun loadFollowing(userId: String) {
        subscriptions.add(TraktApi.users().following(Username(userId), Extended.FULLIMAGES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { view.onTraktListLoaded(it) },
                        { Timber.e(it, "loadFollowing") }))
    }


    /**
     * Mirrors loadFollowing for the user's followers, with the same scheduler setup and an
     * untagged callback.
     */
    fun loadFollowers(userId: String) {
        subscriptions.add(TraktApi.users().followers(Username(userId), Extended.FULLIMAGES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { view.onTraktListLoaded(it) },
                        { Timber.e(it, "loadFollowers") }))
    }


}
