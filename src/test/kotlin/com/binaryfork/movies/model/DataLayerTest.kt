package com.binaryfork.movies.model

import com.binaryfork.movies.AppTest
import com.binaryfork.movies.model.local.HistoryData
import com.binaryfork.movies.model.omdb.OmdbMovie
import com.binaryfork.movies.model.tmdb.PrefsTmdb
import com.binaryfork.movies.model.tmdb.entities.RatedMovieEntity
import com.binaryfork.movies.model.tmdb.entities.RatedShowEntity
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.entities.BaseListEntity
import com.binaryfork.movies.model.trakt.entities.BaseRatedEntity
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.entities.WatchingCheckin
import com.binaryfork.movies.model.trakt.enums.ListType
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.account.TraktSyncPresenter
import com.binaryfork.movies.ui.library.UserFeedPresenter
import com.binaryfork.movies.ui.movie.info.InfoPresenter
import com.binaryfork.movies.ui.user.importing.TmdbPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    private fun title(entity: Any) = if (entity is TraktEntity) entity.title else (entity as TmdbEntity).title

    @Test
    fun movieAndShowListsLoadByListType() {
        // Popular movies come from TMDb, trending ones and shows from Trakt, with the limit applied.
        val popular = await(ListInteractor.loadTraktList(ListType.POPULAR.toString()))
        assertTrue(popular.all { it is TmdbEntity })
        assertEquals("Paper Comets", title(popular[0]))
        val trending = await(ListInteractor.loadTraktList(ListType.TRENDING.toString(), 2))
        assertEquals(2, trending.size)
        val shows = await(ListInteractor.loadTraktList(ListType.TRENDING.toString(), 3, "", Type.SHOW))
        assertEquals(listOf("Copper Valley", "Northbound Line", "The Understudy"), shows.map { title(it) })
        // An unknown list type, or one the entity type lacks, falls back to trending movies.
        assertEquals(trending.map { title(it) }, await(ListInteractor.loadTraktList("NOPE", 2)).map { title(it) })
        assertEquals(trending.map { title(it) },
                await(ListInteractor.loadTraktList(ListType.BOXOFFICE.toString(), 2, "", Type.SHOW)).map { title(it) })
    }

    @Test
    fun titleLoadsItsTraktTmdbAndOmdbData() {
        var trakt: TraktEntity? = null
        var omdb: OmdbMovie? = null
        var tmdb: TmdbEntity? = null
        val errors = ArrayList<String>()
        val presenter = InfoPresenter(object : InfoPresenter.MovieView {
            override fun onError(message: String) { errors.add(message) }
            override fun onLoaded(traktMovie: TraktEntity?, omdbMovie: OmdbMovie?, tmdbMovie: TmdbEntity?) {
                trakt = traktMovie; omdb = omdbMovie; tmdb = tmdbMovie
            }
            override fun onUserRatingLoaded(ratedEntity: BaseRatedEntity) {}
            override fun onUserRated() {}
        })
        presenter.loadInfo(null, null, "103")
        // The history entry comes with the second Trakt answer, the one by IMDb id.
        idleUntil { trakt != null && omdb != null && tmdb != null && HistoryData.getData() != null }
        assertEquals("Iron Meadow", trakt!!.title)
        assertEquals("tt7000103", omdb!!.imdbID)
        assertEquals(900103, tmdb!!.id)
        // Each Trakt load becomes a "Last viewed" entry.
        assertEquals("Iron Meadow (2016)", HistoryData.getData()!!.last().title)
        // An IMDb id nobody knows: Trakt and TMDb report errors, OMDb's failure is an empty answer.
        presenter.loadInfo("tt0000000", null, null)
        idleUntil { errors.size == 2 }
        assertEquals(setOf("Trakt info", "TMDb info"), errors.toSet())
    }

    @Test
    fun watchlistToggleShowsInTheWatchlist() {
        val watchlist = ArrayList<String>()
        val added = ArrayList<Boolean>()
        val syncView = object : TraktSyncPresenter.TraktAccountView {
            override fun onAddWatchlist(ok: Boolean) { added.add(ok) }
            override fun onAddCollection(added: Boolean) {}
            override fun onAddHistory(added: Boolean) {}
            override fun onCheckin(watchingCheckin: WatchingCheckin) {}
            override fun removeCheckin() {}
            override fun onLoadedLists(lists: List<TraktList>) {}
            override fun onTrackAccountError() { added.add(false) }
        }
        // Signed out, the account answers 401 and the view hears of the error.
        TraktSyncPresenter(syncView).addToWatchlist("105", Type.MOVIE)
        idleUntil { added.size == 1 }
        assertEquals(false, added[0])

        PrefsTrakt.putTraktToken("token")
        TraktSyncPresenter(syncView).addToWatchlist("105", Type.MOVIE)
        idleUntil { added.size == 2 }
        assertEquals(true, added[1])
        val feed = UserFeedPresenter(object : UserFeedPresenter.UserFeedView {
            override fun onTraktListLoaded(entities: List<Any>) {
                entities.forEach { watchlist.add((it as BaseListEntity).movie!!.title) }
            }
            override fun onError(message: String?) {}
        })
        feed.loadWatchlist("me", Type.MOVIE)
        idleUntil { watchlist.isNotEmpty() }
        assertTrue(watchlist.contains("Paper Comets"))
        // Toggled off again, it leaves the account's watchlist.
        TraktSyncPresenter(syncView).addToWatchlist("105", Type.MOVIE, false)
        idleUntil { added.size == 3 }
        assertEquals(listOf(103, 110), server.state()["users"].asJsonObject["reel_wanderer"].asJsonObject["watchlist"]
                .asJsonArray.mapNotNull { it.asJsonObject["movie"]?.asInt })
    }

    @Test
    fun tmdbLoginWithAWrongPasswordFails() {
        var error: String? = null
        val presenter = TmdbPresenter(object : TmdbPresenter.TmdbView {
            override fun onLogin() {}
            override fun onError(message: String?) {}
            override fun onErrorLogin(message: String?) { error = message }
            override fun moviesFavoritesLoaded(data: List<TmdbEntity>) {}
            override fun moviesRatedLoaded(data: List<RatedMovieEntity>) {}
            override fun tvFavoritesLoaded(data: List<TmdbEntity>) {}
            override fun tvRatedLoaded(data: List<RatedShowEntity>) {}
            override fun movieWatchlistLoaded(data: List<TmdbEntity>) {}
            override fun tvWatchlistLoaded(data: List<TmdbEntity>) {}
        })
        presenter.login("screenfan", "popcorn-41")
        idleUntil { error != null }
        assertTrue(error, error!!.startsWith("Validate error: "))
        assertEquals(false, PrefsTmdb.isLoggedIn())
    }
}
