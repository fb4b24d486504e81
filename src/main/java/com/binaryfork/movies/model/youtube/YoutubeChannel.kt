/*
 * Top-level channel response: the Item entries read from the JSON items array.
 */
package com.binaryfork.movies.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YoutubeChannel(
        @field:Expose
        @field:SerializedName("items")
        var items: List<Item>)
