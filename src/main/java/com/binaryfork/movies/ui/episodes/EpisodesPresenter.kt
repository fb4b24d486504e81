/*
 * Fetches a show's seasons with full episodes and its watched progress from the Trakt API, and
 * marks single episodes or whole seasons as watched or unwatched. Each request runs on a new
 * thread and delivers its result on the main thread, where it goes to the EpisodesView. load must
 * come first because it stores the trakt id that loadProgress reuses.
 */
package com.binaryfork.movies.ui.episodes

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.BaseShow
import com.binaryfork.movies.model.trakt.entities.EpisodeIds
import com.binaryfork.movies.model.trakt.entities.Season
import com.binaryfork.movies.model.trakt.entities.SyncEpisode
import com.binaryfork.movies.model.trakt.entities.SyncItems
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.util.BaseCompositePresenter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class EpisodesPresenter(var view: EpisodesView) : BaseCompositePresenter() {

    interface EpisodesView {
        fun onLoaded(seasons: List<Season>)
        fun onLoadedProgress(progressShow: BaseShow)
    }

    var traktId: String? = null

    /**
     * Seasons and progress are requested at once and arrive independently, so onLoadedProgress may
     * come before onLoaded.
     */
    fun load(traktId: String) {
        this.traktId = traktId;
        subscriptions.add(TraktApi
                .seasons()
                .summary(traktId, Extended.FULLEPISODES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.newThread())
                .subscribe({ seasons ->
                    view.onLoaded(seasons)
                }, { e ->
                    Timber.e(e, "people")
                }))
        loadProgress()
    }

    /**
     * Also called after history changes to refresh the watched state; traktId stays null until
     * load has run.
     */
    fun loadProgress() {
        subscriptions.add(TraktApi
                .shows()
                .watchedProgress(traktId, Extended.DEFAULT_MIN)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.newThread())
                .subscribe({ show ->
                    view.onLoadedProgress(show)
                }, { e ->
                    Timber.e(e, "people")
                }))
    }

    /**
     * With no season, only episodeId is sent; with a season, episodeId is ignored and every
     * episode of the season is sent by its trakt id. add chooses between adding to and deleting
     * from watched history.
     */
    fun addWatchedEpisodes(episodeId: Int, add: Boolean, season: Season? = null) {
        var syncItems: SyncItems? = null;
        if (season == null) {
            syncItems = SyncItems(SyncEpisode().id(EpisodeIds.trakt(episodeId)))
        } else {
            syncItems = SyncItems(season.episodes.map {
                SyncEpisode().id(EpisodeIds.trakt(it.ids.trakt))
            })
        }
        (if (add) {
            TraktApi.sync().addItemsToWatchedHistory(syncItems)
        } else {
            TraktApi.sync().deleteItemsFromWatchedHistory(syncItems)
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.newThread())
                .subscribe({ response ->
                    if (season != null) {
                        // After a success, progress is reloaded only for a whole season.
                        loadProgress()
                    }
                    Timber.i("addWatchedEpisodes")
                }, { e ->
                    Timber.e(e, "addWatchedEpisodes")
                    // The progress is read again, so the rows show what the server kept.
                    loadProgress()
                })
    }
}
