/*
 * RecyclerView with a LinearSnapHelper attached for its whole life. Each time scrolling goes idle,
 * it asks the helper for the snapped child and checks that the child is exactly centred. Only then
 * does it call every registered listener with that child's adapter position, in the order the
 * listeners were added. Listeners cannot be removed, and one added twice is called twice.
 */
package com.binaryfork.movies.widget

import android.content.Context
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * A RecyclerView that snaps the item nearest its centre into the centre after a scroll or fling,
 * then tells its listeners the adapter position of that centred item.
 */
class SnappyRecyclerView : RecyclerView {

    private val snapHelper = LinearSnapHelper()
    private val snapListeners = ArrayList<SnapRecyclerViewListener>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Runs after whichever constructor was used, so every instance snaps. Attaching also installs
     * the helper's own fling and scroll handling on this view.
     */
    init {
        snapHelper.attachToRecyclerView(this)
    }

    fun addSnapListener(listener: SnapRecyclerViewListener) {
        snapListeners.add(listener)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Only the end of a scroll counts; dragging and settling states return at once.
        if (state != SCROLL_STATE_IDLE) return
        val manager = layoutManager ?: return
        // With no layout manager, or no child to snap to (such as an empty adapter), no listener
        // is called.
        val centerView = snapHelper.findSnapView(manager) ?: return
        // The snap helper scrolls on after a stop that is off centre and comes back here when it
        // ends, so listeners hear only of the item once it sits exactly in the centre.
        val distance = snapHelper.calculateDistanceToFinalSnap(manager, centerView)
        // A null distance is treated as already centred.
        if (distance != null && (distance[0] != 0 || distance[1] != 0)) return
        val position = getChildAdapterPosition(centerView)
        // A child being removed or not yet bound has no adapter position and is skipped.
        if (position == NO_POSITION) return
        for (listener in snapListeners) listener.onCenterItemSnapped(position)
    }

    interface SnapRecyclerViewListener {
        fun onCenterItemSnapped(centerHolderPosition: Int)
    }
}
