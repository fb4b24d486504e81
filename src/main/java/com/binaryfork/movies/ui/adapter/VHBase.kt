/*
 * Base for list row holders, so adapters can pass any item to bind.
 */
package com.binaryfork.movies.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class VHBase(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(data: Any)
}
