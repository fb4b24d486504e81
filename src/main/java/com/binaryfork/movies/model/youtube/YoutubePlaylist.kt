/*
 * A playlist items response; each Item's snippet carries the video's title, thumbnails and
 * resourceId.videoId.
 */
package com.binaryfork.movies.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YoutubePlaylist(
        @field:Expose
        @field:SerializedName("items")
        var items: List<Item>) {

    class Item(
            @field:Expose
            @field:SerializedName("snippet")
            var snippet: Snippet)
}
