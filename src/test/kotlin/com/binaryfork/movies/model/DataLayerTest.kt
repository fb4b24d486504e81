/*
 * Calls the model layer directly against the replacement server and waits for its Rx results on
 * the main looper. await subscribes and then polls until the first item arrives; if more arrive
 * within the same pump, the last one wins. A null item would never end the wait.
 */
package com.binaryfork.movies.model

import com.binaryfork.movies.AppTest
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.entities.WatchingCheckin
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.account.TraktSyncPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import rx.Observable

/**
 * The model layer against the replacement server: ListInteractor and the presenters the jobs use.
 */
class DataLayerTest : AppTest() {

    private fun <T> await(observable: Observable<T>): T {
        var result: T? = null
        observable.subscribe { result = it }
        idleUntil { result != null }
        return result!!
    }

    /**
     * List results mix Trakt and TMDb entities; any other type fails the cast.
     */
    private fun title(entity: Any) = if (entity is TraktEntity) entity.title else (entity as TmdbEntity).title

    @Test
    fun anUnknownListTypeOrOneTheEntityTypeLacksFallsBackToTrendingMovies() {
        val trending = listOf("Paper Comets", "Salt and Static")
        // "NOPE" is no list type, and box office has no show list; both fall back to the same two
        // trending movies the server serves.
        assertEquals(trending, await(ListInteractor.loadTraktList("NOPE", 2)).map { title(it) })
        assertEquals(trending, await(ListInteractor.loadTraktList(ListType.BOXOFFICE.toString(), 2, "", Type.SHOW)).map { title(it) })
    }

    @Test
    fun signedOutTheWatchlistToggleReportsTheAccountError() {
        val added = ArrayList<Boolean>()
        // The other callbacks do nothing; both the watchlist answer and the account error land in
        // added.
        val syncView = object : TraktSyncPresenter.TraktAccountView {
            override fun onAddWatchlist(ok: Boolean) { added.add(ok) }
            override fun onAddCollection(added: Boolean) {}
            override fun onAddHistory(added: Boolean) {}
            override fun onCheckin(watchingCheckin: WatchingCheckin) {}
            override fun removeCheckin() {}
            override fun onLoadedLists(lists: List<TraktList>) {}
            override fun onTrackAccountError() { added.add(false) }
        }
        // The account answers 401 and the view hears of the error.
        TraktSyncPresenter(syncView).addToWatchlist("105", Type.MOVIE)
        idleUntil { added.isNotEmpty() }
        // Exactly one report, and it is a failure.
        assertEquals(listOf(false), added)
    }
}
