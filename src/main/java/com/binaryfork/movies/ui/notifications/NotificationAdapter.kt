/*
 * Binds NotifyItem reminders to VHNotify rows, one row per item. setData swaps in a whole list and
 * redraws, while removeItem drops one entry and animates only that row.
 */
package com.binaryfork.movies.ui.notifications

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.binaryfork.movies.model.local.NotifyItem

class NotificationAdapter(context: Context) : RecyclerView.Adapter<VHNotify>() {

    private val inflater: LayoutInflater
    private  var data: ArrayList<NotifyItem> = ArrayList()

    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * A null list is ignored and the current data kept; otherwise the caller's list object itself
     * is held, not a copy.
     */
    fun setData(data: ArrayList<NotifyItem>?) {
        if (data != null) {
            this.data = data
            notifyDataSetChanged()
        }
    }

    /**
     * Position must be in 0 until itemCount, or removeAt throws.
     */
    fun removeItem(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHNotify {
        return VHNotify(inflater, parent)
    }

    override fun onBindViewHolder(holder: VHNotify, position: Int) {
        val item = data[position]
        holder.bind(item)

    }

    override fun getItemCount(): Int {
        return data.size
    }
}
