/*
 * Maps the JSON object of playlist ids for likes, favorites and uploads; each id is a plain string
 * that can be passed as the playlistId of YoutubeService.playlistItems.
 */
package com.binaryfork.movies.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RelatedPlaylists(
        @field:Expose
        @field:SerializedName("likes")
        var likes: String,
        @field:Expose
        @field:SerializedName("favorites")
        var favorites: String,
        @field:Expose
        @field:SerializedName("uploads")
        var uploads: String)
