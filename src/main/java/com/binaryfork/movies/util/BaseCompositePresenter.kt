/*
 * Groups a presenter's Rx subscriptions; detach() unsubscribes them all, and the composite stays
 * reusable.
 */
package com.binaryfork.movies.util

import rx.subscriptions.CompositeSubscription

open class BaseCompositePresenter {
    var subscriptions: CompositeSubscription  = CompositeSubscription()

    fun detach() {
        subscriptions.clear()
    }
}
