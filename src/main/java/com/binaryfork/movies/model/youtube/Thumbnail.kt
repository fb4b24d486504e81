/*
 * One thumbnail image; url is null when YouTube leaves it out.
 */
package com.binaryfork.movies.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Thumbnail(
        @field:Expose
        @field:SerializedName("url")
        var url: String?)
