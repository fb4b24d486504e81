/*
 * Of YouTube's thumbnail sizes, only the medium one is read.
 */
package com.binaryfork.movies.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Thumbnails(
        @field:Expose
        @field:SerializedName("medium")
        var medium: Thumbnail)
