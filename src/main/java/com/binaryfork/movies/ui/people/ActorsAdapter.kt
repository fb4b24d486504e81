/*
 * Adapts a list of cast and crew members to VHActor rows. Each holder is created with the base
 * adapter's inflater, and a row is bound only when its position has an item.
 */
package com.binaryfork.movies.ui.people

import android.content.Context
import android.view.ViewGroup

import com.binaryfork.movies.model.trakt.entities.BaseMember
import com.binaryfork.movies.ui.adapter.BaseRecyclerAdapter

/**
 * Cast and crew list adapter
 */
class ActorsAdapter(context: Context) : BaseRecyclerAdapter<BaseMember, VHActor>(context) {

    override fun onCreateItemVH(parent: ViewGroup): VHActor? {
        return VHActor(inflater, parent)
    }

    override fun onBindViewHolder(holder: VHActor, position: Int) {
        // Positions where getItem returns null are left unbound.
        if (getItem(position) != null) {
            holder.bind(getItem(position)!!)
        }
    }
}
