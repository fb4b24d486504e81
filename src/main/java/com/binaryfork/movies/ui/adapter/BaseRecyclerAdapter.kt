/*
 * An abstract RecyclerView adapter that shows a list of items, plus up to three extra rows whose
 * view holders are built ahead of time: a header, an actors section and a crew section.
 * getItemViewType sorts each position into one of these rows or a plain item. onCreateViewHolder
 * then either returns the stored holder or asks the subclass for an item holder. getItemCount adds
 * one to the list size for each extra holder that is set. getItem maps a position back to a list
 * index.
 */
package com.binaryfork.movies.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import timber.log.Timber

abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> constructor(context: Context) : RecyclerView.Adapter<VH>() {

    val ITEM_VIEW_TYPE_HEADER = 1
    val ITEM_VIEW_TYPE_ITEM = 0

    val ITEM_VIEW_TYPE_SECTION_ACTORS = 6
    val ITEM_VIEW_TYPE_SECTION_CREW = 7

    var headerView: VH? = null
    var sectionActorsView: VH? = null
    var sectionCrewView: VH? = null
    /**
     * Adapter position of the crew section row; 0 turns that row off, since isCrewSection requires
     * a non-zero value.
     */
    var crewPosition: Int = 0

    var data = ArrayList<T>()
    val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setData(data: List<T>) {
        // The list is cast rather than copied, so it must be an ArrayList at runtime, and later
        // addData or clearData calls change the caller's list.
        this.data = data as ArrayList<T>
        notifyDataSetChanged()
        Timber.i("data " + data.size)
    }

    fun addData(data: List<T>) {
        this.data.addAll(data)
        notifyDataSetChanged()
        Timber.i("data " + data.size)
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH? {

        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            return headerView
        } else if (viewType == ITEM_VIEW_TYPE_SECTION_ACTORS) {
            return sectionActorsView
        } else if (viewType == ITEM_VIEW_TYPE_SECTION_CREW) {
            return sectionCrewView
        } else {
            return onCreateItemVH(parent)
        }
    }

    abstract fun onCreateItemVH(parent: ViewGroup): VH?

    override fun onBindViewHolder(holder: VH, position: Int) {}

    override fun getItemViewType(position: Int): Int {
        // The checks run in order, so if both a header and an actors section are set, position 0
        // is reported as the header.
        return if (isHeader(position))
            ITEM_VIEW_TYPE_HEADER
        else if (isActorsSection(position))
            ITEM_VIEW_TYPE_SECTION_ACTORS
        else if (isCrewSection(position))
            ITEM_VIEW_TYPE_SECTION_CREW
        else
            ITEM_VIEW_TYPE_ITEM
    }

    fun isHeader(position: Int): Boolean {
        return headerView != null && position == 0
    }

    fun isActorsSection(position: Int): Boolean {
        return sectionActorsView != null && position == 0
    }

    fun isCrewSection(position: Int): Boolean {
        return sectionCrewView != null && crewPosition != 0 && crewPosition == position
    }

    override fun getItemCount(): Int {
        var additionalView = 0
        if (headerView != null) {
            additionalView++
        }

        if (sectionActorsView != null) {
            additionalView++
        }
        if (sectionCrewView != null) {
            additionalView++
        }
        // For example, 10 items with a header and a crew section give 12 rows.
        return data.size + additionalView
    }

    // Maps an adapter position to a data item, skipping header and section rows
    protected fun getItem(position: Int): T? {
        // Empty data and extra rows have no item behind them, so they yield null.
        return if (data.size == 0 || headerView != null && position == 0 || isActorsSection(position) || isCrewSection(position)) {
            null
        } else if (crewPosition != 0 && sectionCrewView != null && position > crewPosition) {
            // Past the crew row, two extra rows come before the item, so crewPosition 5 and
            // position 7 give data[5].
            data[position - 2]
        } else if (headerView != null || sectionActorsView != null) {
            if (position == 0)
                data[position]
            else
                data[position - 1]
        } else {
            data[position]
        }
    }
}
