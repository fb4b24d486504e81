/*
 * Wraps one entry of a channel response, holding only its contentDetails object.
 */
package com.binaryfork.movies.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Item(
        @field:Expose
        @field:SerializedName("contentDetails")
        var contentDetails: ContentDetails)
