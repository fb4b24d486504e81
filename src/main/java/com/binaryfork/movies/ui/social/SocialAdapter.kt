/*
 * Recycler adapter whose items all use one holder kind, picked by vhType when holders are created;
 * binding passes the item at each position to its holder.
 */
package com.binaryfork.movies.ui.social

import android.content.Context
import android.view.ViewGroup
import com.binaryfork.movies.ui.adapter.BaseRecyclerAdapter
import com.binaryfork.movies.ui.adapter.VHBase

class SocialAdapter( context: Context) : BaseRecyclerAdapter<Any, VHBase>(context) {

    companion object {
        val TRAKT = 0
        val REDDIT = 1
        val IMGUR = 2
        val TOMATO = 3
    }

    var vhType: Int = 0

    override fun onCreateItemVH(parent: ViewGroup): VHBase? {
        // vhType must equal one of the companion constants; any other value makes this return
        // null.
        when (vhType) {
            TRAKT -> return VHTraktComment(inflater, parent)
            REDDIT -> return VHRedditThread(inflater, parent)
            IMGUR -> return VHImgur(inflater, parent)
            TOMATO -> return VHTomatoReview(inflater, parent)
        }
        return null
    }

    override fun onBindViewHolder(holder: VHBase, position: Int) {
        holder.bind(data.get(position))
    }
}
