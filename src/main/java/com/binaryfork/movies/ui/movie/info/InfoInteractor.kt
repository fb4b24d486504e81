/*
 * Builds RxJava observables that fetch a movie or show summary from Trakt or TMDb, picking the
 * endpoint from Type. Each chain subscribes on a new thread, delivers results on the Android main
 * thread, unsubscribes on the io scheduler, and casts its item to the shared entity type. Callers
 * subscribe to the result and handle onError.
 */
package com.binaryfork.movies.ui.movie.info

import com.binaryfork.movies.model.tmdb.TmdbApi
import com.binaryfork.movies.model.tmdb.entities.AppendToResponse
import com.binaryfork.movies.model.tmdb.entities.TmdbEntity
import com.binaryfork.movies.model.tmdb.enumerations.AppendToResponseItem
import com.binaryfork.movies.model.tmdb.enumerations.ExternalSource
import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.Type

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object InfoInteractor {

    /**
     * Only SHOW goes to the shows endpoint; every other Type gets the movie summary. Both requests
     * ask for full images.
     */
    fun traktEntity(type: Type, traktId: String?): Observable<TraktEntity> {
        return (if (type == Type.SHOW) TraktApi.shows().summary(traktId, Extended.FULLIMAGES)
        else TraktApi.movies().summary(traktId, Extended.FULLIMAGES))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .cast(TraktEntity::class.java)
    }

    /**
     * This branch test is the reverse of the one in traktEntity. Only MOVIE fetches a plain movie
     * summary. Every other Type is treated as a show and gets English data with external ids,
     * keywords, images and similar titles appended in the same response.
     */
    fun tmdbEntity(type: Type, tmdbId: String): Observable<TmdbEntity> {
        return (if (type == Type.MOVIE) TmdbApi.movies().summary(tmdbId)
        else TmdbApi.shows().summary(tmdbId, "en",
                AppendToResponse(AppendToResponseItem.EXTERNAL_IDS, AppendToResponseItem.KEYWORDS,
                        AppendToResponseItem.IMAGES, AppendToResponseItem.SIMILAR)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .cast(TmdbEntity::class.java)
    }

    /**
     * Works in two requests: a find by IMDb id, then a show summary with keywords and images
     * appended.
     */
    fun tmdbShowByImdbId(imdbId: String): Observable<TmdbEntity> {
        return TmdbApi.find().find(imdbId, ExternalSource.IMDB_ID, "en")
                .flatMap {
                    // Takes the first TV result only. An empty tv_results list throws here, and
                    // flatMap delivers that as onError.
                    TmdbApi.shows().summary(it.tv_results[0].id.toString(),
                            "en", AppendToResponse(AppendToResponseItem.KEYWORDS, AppendToResponseItem.IMAGES))
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .cast(TmdbEntity::class.java)
    }
}
