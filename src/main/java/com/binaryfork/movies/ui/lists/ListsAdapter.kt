/*
 * Binds each TraktList in the base adapter's data to a VHCustomList row, passing Username.ME's
 * string form as the user id for the row's open action.
 */
package com.binaryfork.movies.ui.lists

import android.content.Context
import android.view.ViewGroup

import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.entities.Username
import com.binaryfork.movies.ui.adapter.BaseRecyclerAdapter

class ListsAdapter(context: Context) : BaseRecyclerAdapter<TraktList, VHCustomList>(context) {

	override fun onCreateItemVH(parent: ViewGroup): VHCustomList? {
		return VHCustomList(inflater, parent)
	}

	override fun onBindViewHolder(holder: VHCustomList, position: Int) {
		holder.bind(data[position], Username.ME.toString())
	}
}
