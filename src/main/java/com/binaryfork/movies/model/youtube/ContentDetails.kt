/*
 * Maps a channel's contentDetails JSON object to its related playlists and a user id string; the
 * @Expose marks matter only to a Gson built to skip unexposed fields.
 */
package com.binaryfork.movies.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContentDetails(
        @field:Expose
        @field:SerializedName("relatedPlaylists")
        var relatedPlaylists: RelatedPlaylists,
        @field:Expose
        @field:SerializedName("googlePlusUserId")
        var googlePlusUserId: String)
