/*
 * Holds one Rx subscription that detach() unsubscribes, doing nothing when none is set.
 */
package com.binaryfork.movies.util

import rx.Subscription

open class BasePresenter {
    var subscription: Subscription? = null

    fun detach() {
        subscription?.unsubscribe()
    }
}
