package com.binaryfork.movies.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Names a video: a playlist item's resourceId, or a search result's id. Search results that are
 * channels or playlists come without a videoId.
 */
class ResourceId(
        @field:Expose
        @field:SerializedName("videoId")
        var videoId: String)
