/*
 * Process-wide event bus: any code posts an object with send, and each subscriber of toObservable
 * receives every later object and picks the classes it wants. The PublishSubject replays nothing,
 * so events sent before a subscription are lost.
 */
package com.binaryfork.movies.rx

import android.view.View
import com.binaryfork.movies.model.trakt.entities.Person
import com.binaryfork.movies.model.trakt.entities.Season
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.WatchingCheckin
import com.binaryfork.movies.model.trakt.enums.Type
import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

object RxEvents {

    /**
     * The SerializedSubject wrapper lets send be called from several threads; Any typing accepts
     * every object, so subscribers must check the type.
     */
    private val eventBus = SerializedSubject<Any, Any>(PublishSubject.create<Any>())

    fun send(o: Any) {
        eventBus.onNext(o)
    }

    fun toObservable(): Observable<Any> {
        // Returned under the Observable type, so callers subscribe here and emit through send.
        return eventBus
    }

    /**
     * Payload-free events signal by their class alone; the others carry the data subscribers need.
     */
    class LoginEvent
    class MovieLoadedEvent(var traktEntity: TraktEntity, var type: Type)
    class HideRecommendedEvent(var position: Int, var traktEntity: TraktEntity, var type: Type)
    class PersonLoadedEvent(var person: Person)
    class UpdateHistoryEvent
    class SeenEpisodeEvent(var episodeId: Int, var add: Boolean = true)
    class SeenSeasonEvent(var season: Season, var add: Boolean = true)
    class CheckinStartEvent(var checkin: WatchingCheckin)
    class CheckinCancelEvent
    class NotificationDeletedEvent(var position: Int)
    class RemoveCustomListEvent(var listId: String, var view: View)
    class RemoveCustomListAdapterEvent(var position: Int)
    class UpdatePremiumEvent
}
