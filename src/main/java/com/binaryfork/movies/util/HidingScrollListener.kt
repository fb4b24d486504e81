/*
 * Declares the three callbacks a subclass must supply: a moved distance, show and hide. The class
 * itself overrides no scroll method.
 */
package com.binaryfork.movies.util

import android.content.Context
import android.support.v7.widget.RecyclerView

/**
 * A scroll listener that moves a toolbar with the list. Only its callbacks are here: nothing
 * calls Extensions.addHideToolbarListener.
 */
abstract class HidingScrollListener(context: Context) : RecyclerView.OnScrollListener() {

    abstract fun onMoved(distance: Int)

    abstract fun onShow()

    abstract fun onHide()
}
