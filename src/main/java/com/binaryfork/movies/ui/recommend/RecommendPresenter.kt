/*
 * Fetches recommended movies or shows from Trakt, asking for 50 items with image data, on a new
 * thread and hands them to the view on the main thread. Load requests are added to the inherited
 * subscriptions collection. Dismissing a recommendation runs on its own and only logs the outcome,
 * so the view never hears about it.
 */
package com.binaryfork.movies.ui.recommend

import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.util.BaseCompositePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class RecommendPresenter( var view: RecommendView) : BaseCompositePresenter() {

    /**
     * Both callbacks run on the main thread because of observeOn; onError receives the throwable's
     * message through toString, which gives the text "null" when the throwable has no message.
     */
    interface RecommendView {
        fun onLoaded(entities: List<TraktEntity>)
        fun onError(message: String)
    }

    /**
     * Any type other than MOVIE takes the shows branch; the two branches differ only in the
     * endpoint called, with the same count, threading and error handling.
     */
    fun loadRecommendations(type: Type) {
        if (type === Type.MOVIE) {
            subscriptions.add(TraktApi.recommend().movies(Extended.IMAGES, 50)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({movies -> view.onLoaded(movies)}) {
                        t -> Timber.e(t, "RECOMMENDED")
                        view.onError(t.message.toString())
                    })

        } else {
            subscriptions.add(TraktApi.recommend().shows(Extended.IMAGES, 50)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({shows -> view.onLoaded(shows)}) {
                        t -> Timber.e(t, "RECOMMENDED")
                        view.onError(t.message.toString())
                    })
        }
    }

    /**
     * The endpoint is chosen by type and the call is subscribed once; success logs whether the
     * response was successful, and a failure is only logged.
     */
    fun hideRecommended(id: String, type: Type) {
        (if (type === Type.MOVIE)
            TraktApi.recommend().dismissMovie(id)
        else
            TraktApi.recommend().dismissShow(id))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.newThread())
                .subscribe({response -> Timber.i("hideRecommended " + response.isSuccessful)}) { t -> Timber.e(t, "hideRecommended") }
    }
}
