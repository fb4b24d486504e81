/*
 * A data holder that pairs a position and an index with a VHActor view holder.
 */
package com.binaryfork.movies.ui.adapter

import com.binaryfork.movies.ui.people.VHActor

class CustomItem(var position: Int, var view: VHActor, var index: Int)
