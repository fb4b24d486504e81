/*
 * A search response; a hit's video id is read from Item.id.videoId, not from the snippet.
 * YoutubeList names this same type.
 */
package com.binaryfork.movies.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YoutubeSearch(
        @field:Expose
        @field:SerializedName("items")
        var items: List<Item>) {

    class Item(
            @field:Expose
            @field:SerializedName("id")
            var id: ResourceId,
            @field:Expose
            @field:SerializedName("snippet")
            var snippet: Snippet)
}
