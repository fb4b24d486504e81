/*
 * Base row holder: bind draws an adapter entry, and bindProgress adds the show's watched progress
 * to it.
 */
package com.binaryfork.movies.ui.episodes

import android.support.v7.widget.RecyclerView
import android.view.View

import com.binaryfork.movies.model.trakt.entities.BaseShow

abstract class VHData(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data:Any)
    abstract fun bindProgress(data:Any, progressShow: BaseShow)
}
