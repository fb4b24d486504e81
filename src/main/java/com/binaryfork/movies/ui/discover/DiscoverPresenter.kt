/*
 * Runs TMDb discover and search queries and a Trakt text search on a new thread, and hands each
 * result list to the view on the Android main thread. The sort order and year range live in fields
 * shared by all three discover queries. Each call assigns its Rx subscription to the inherited
 * subscription field, which overwrites the earlier reference. Errors are only logged.
 */
package com.binaryfork.movies.ui.discover

import com.binaryfork.movies.model.tmdb.TmdbApi
import com.binaryfork.movies.model.tmdb.entities.AppendToDiscoverResponse
import com.binaryfork.movies.model.tmdb.enumerations.SortBy
import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.BasePresenter
import org.joda.time.DateTime
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class DiscoverPresenter(var view: DiscoverView) : BasePresenter() {

    interface DiscoverView {
        fun onLoaded(results: List<Any>)
    }

    var sortBy: SortBy? = SortBy.POPULARITY_DESC
    var fromYear: String? = "2000"
    /**
     * Read once, when the presenter is created.
     */
    var toYear: String? = DateTime.now().year().get().toString()


    fun discoverGenres(genreId: Int) {
        // Each year becomes a full-year span: fromYear 2000 gives the lower bound 2000-01-01. A
        // null year is written as the text "null".
        subscription = TmdbApi.discover().discoverMovieByGenres(AppendToDiscoverResponse(genreId), fromYear + "-01-01", toYear + "-12-31", sortBy)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ results -> view.onLoaded(results.results) }, { Timber.e(it, "discoverGenres") })
    }

    fun discoverKeywords(keywordId: Int) {
        subscription = TmdbApi.discover().discoverMovieByKeywords(AppendToDiscoverResponse(keyword_id = keywordId), fromYear + "-01-01", toYear + "-12-31", sortBy)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ results -> view.onLoaded(results.results) }, { Timber.e(it, "discoverKeywords") })
    }

    /**
     * The defaults let a caller change only some values. All three arguments are then stored, so
     * later genre and keyword queries use them too.
     */
    fun discoverYears(sort: SortBy? = sortBy, from: String? = fromYear, to: String? = toYear) {
        sortBy = sort
        fromYear = from
        toYear = to

        subscription = TmdbApi.discover().discoverMovie(fromYear + "-01-01", toYear + "-12-31", sortBy)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ results -> view.onLoaded(results.results) }, { Timber.e(it, "discoverYears") })
    }


    fun searchTmdbByTitle(title: String) {
        subscription = TmdbApi.search().movie(title,1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({results-> view.onLoaded(results.results) }, { Timber.e(it, "searchTmdbByTitle") })
    }

    fun searchTraktByTitle(title: String) {
        // The Trakt list goes to the view as it is, while the TMDb calls pass on their results
        // field.
        subscription = TraktApi.search().textQuery(title,Type.MOVIE,0,10)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({results-> view.onLoaded(results) }, { Timber.e(it, "searchTraktByTitle") })
    }
}
