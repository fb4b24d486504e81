package com.binaryfork.movies.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * resourceId is only sent in playlist items.
 */
class Snippet(
        @field:Expose
        @field:SerializedName("title")
        var title: String,
        @field:Expose
        @field:SerializedName("thumbnails")
        var thumbnails: Thumbnails,
        @field:Expose
        @field:SerializedName("resourceId")
        var resourceId: ResourceId)
