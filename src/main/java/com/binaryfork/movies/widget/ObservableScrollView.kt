/*
 * ScrollView that forwards each scroll change to one optional listener as deltas. Setting a
 * listener replaces the previous one rather than adding to it.
 */
package com.binaryfork.movies.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that reports each scroll change to one listener as the change in x and y.
 */
class ObservableScrollView : ScrollView {

    /**
     * Stays null until set; while null, scroll changes only reach ScrollView itself.
     */
    private var onScrollChangedListener: ((deltaX: Int, deltaY: Int) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setOnScrollChangedListener(listener: (deltaX: Int, deltaY: Int) -> Unit) {
        onScrollChangedListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Sends deltas, not positions: scrolling from y=120 to y=150 reports (0, 30), and
        // scrolling back reports (0, -30).
        onScrollChangedListener?.invoke(l - oldl, t - oldt)
    }
}
