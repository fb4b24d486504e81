package com.binaryfork.movies.util

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.TypedValue

/**
 * Reports how far a toolbar above the list has moved out while the list scrolls (up to the
 * toolbar's height), and when it should show or hide fully once the scroll settles.
 */
abstract class HidingScrollListener(context: Context) : RecyclerView.OnScrollListener() {
    private val toolbarHeight: Int
    private var offset = 0

    init {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)
        toolbarHeight = TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        offset = Math.max(0, Math.min(toolbarHeight, offset + dy))
        onMoved(offset)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (offset < toolbarHeight / 2) {
                offset = 0
                onShow()
            } else {
                offset = toolbarHeight
                onHide()
            }
        }
    }

    abstract fun onMoved(distance: Int)

    abstract fun onShow()

    abstract fun onHide()
}
