/*
 * Loads one social feed at a time for the current title or person and hands the result list to the
 * view: Trakt comments, Reddit search results, Imgur search results or Rotten Tomatoes reviews.
 * Each load method first sets vhType to the matching SocialAdapter constant and cancels the
 * previous request, so only the latest choice reaches the view. It then builds a query from
 * traktMovie or person, runs the request on a new thread and delivers results or errors on the
 * main thread. traktMovie or person has to be set before a load is called, or the view gets "Title
 * not found".
 */
package com.binaryfork.movies.ui.social

import com.binaryfork.movies.model.imgur.ImgurApi
import com.binaryfork.movies.model.reddit.RedditApi
import com.binaryfork.movies.model.tomato.TomatoApi
import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.Person
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktMovie
import com.binaryfork.movies.model.trakt.enums.Extended
import com.binaryfork.movies.util.BasePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class SocialPresenter(var view: CommentsView) : BasePresenter() {

    /**
     * The title being shown. loadTrakt and loadTomatoMovie read only this, while the Reddit and
     * Imgur searches use it ahead of person when both are set.
     */
    var traktMovie: TraktEntity? = null
    var person: Person? = null
    /**
     * Set before any check in each load method, so it changes even when the request then fails for
     * lack of a query.
     */
    var vhType: Int = 0

    fun loadTrakt() {
        vhType = SocialAdapter.TRAKT
        // Cancelling here stops a slow reply from the previously selected source from calling
        // onLoaded after the user has switched.
        subscription?.unsubscribe()
        // isNullOrEmpty covers a missing entity, missing ids and an empty id string alike, so the
        // !! on the next line cannot throw.
        if (traktMovie?.ids?.imdb.isNullOrEmpty()) {
            view.onError("Title not found")
            Timber.e("imdb id is null")
            return
        }
        val imdb = traktMovie?.ids?.imdb!!
        // A TraktMovie goes to the movies endpoint and any other TraktEntity goes to shows. Both
        // ask for page 0 with 50 comments.
        val observable = if (traktMovie is TraktMovie) TraktApi.movies().comments(imdb, 0, 50, Extended.FULLIMAGES)
        else TraktApi.shows().comments(imdb, 0, 50, Extended.FULLIMAGES)
        subscription = observable
                .unsubscribeOn(Schedulers.computation())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ comments ->
                    view.onLoaded(comments)
                }, { e ->
                    Timber.e(e, "loadTrakt")
                    view.onError(e.message)
                })
    }

    fun loadReddit() {
        vhType = SocialAdapter.REDDIT
        subscription?.unsubscribe()
        // The movie wins over person. For example, title "Alien" with year 1979 gives the query
        // "Alien 1979".
        val query = if (traktMovie != null) "${traktMovie?.title} ${traktMovie?.year}"
        else if (person != null) person?.name
        else null
        // This is null only when neither traktMovie nor person is set.
        if (query == null) {
            view.onError("Title not found")
            Timber.e("reddit query is null")
            return
        }
        Timber.i("title " + query)
        subscription = RedditApi.api().query(query!!)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ results ->
                    Timber.v("title " + results.data.children.size)
                    view.onLoaded(results.data.children)
                }, { e ->
                    view.onError(e.message)
                    Timber.e(e, "loadReddit")
                })
    }

    fun loadImgur() {
        vhType = SocialAdapter.IMGUR
        subscription?.unsubscribe()
        // ":" is removed first, then "Vol. II" before "Vol. I", so the longer suffix is not left
        // with a stray "I". For example, "Kill Bill: Vol. II" becomes "Kill Bill " with a trailing
        // space.
        val query = if (traktMovie != null) traktMovie?.title?.replace(":", "")?.replace("Vol. II", "")?.replace("Vol. I", "")
        else if (person != null) person?.name
        else null
        if (query == null) {
            view.onError("Title not found")
            Timber.e("Imgur query is null")
            return
        }
        Timber.i("title " + query)
        subscription = ImgurApi.service().search(query!!)
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ results ->
                    view.onLoaded(results.data)
                }, { e ->
                    Timber.e(e, "loadImgur")
                    view.onError(e.message)

                })
    }

    fun loadTomatoMovie() {
        vhType = SocialAdapter.TOMATO
        subscription?.unsubscribe()
        // This strips the "tt" prefix, so "tt1234567" becomes "1234567".
        val id = traktMovie?.ids?.imdb?.replace("tt", "")
        // The assignment inside let yields Unit, which is never null, so the elvis branch runs
        // only when there is no IMDb id.
        id?.let {
            subscription = TomatoApi.service().movieByImdb(id)
                    .unsubscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ movie ->
                        loadTomatoReviews(movie.id)
                    }, { e ->
                        Timber.e(e, "movieByImdb")
                        view.onError(e.message)
                    })
        } ?: view.onError("Title not found")
    }

    private fun loadTomatoReviews(tomatoId: String?) {
        // A lookup that returns no tomato id ends with an error instead of a second request.
        if (tomatoId == null) view.onError("Reviews not found")
        else
            subscription = TomatoApi.service().reviewsByTomatoId(tomatoId, "YOUR_ROTTEN_TOMATOES_API_KEY")
                    .unsubscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ reviews ->
                        Timber.d("reviews " + reviews)
                        Timber.d("reviews " + reviews.reviews?.size)

                        view.onLoaded(reviews.reviews!!)
                    }, { e ->
                        Timber.e(e, "reviewsByTomatoId")
                        view.onError(e.message)
                    })
    }

    /**
     * Results arrive as List<Any> because each source yields its own item type. vhType tells the
     * caller which one was requested.
     */
    interface CommentsView {
        fun onLoaded(comments: List<Any>)
        fun onError(message: String?)
    }
}
