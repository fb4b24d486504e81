/*
 * Gives every RecyclerView item the same offset on all four sides, so neighbouring items sit 2 ×
 * padding apart, e.g. 16 px with padding 8.
 */
package com.binaryfork.movies.util

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * The same space, in pixels, on each side of every item.
 */
class PaddingItemDecoration(private val padding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(padding, padding, padding, padding)
    }
}
