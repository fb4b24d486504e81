package com.binaryfork.movies.model.trakt.entities

import com.google.gson.annotations.SerializedName

/**
 * A Trakt user's profile. An unset age reads as 0.
 */
class User(val username: String,
           val name: String?,
           val vip: Boolean,
           val age: Int,
           val location: String?,
           @SerializedName("private") val isPrivate: Boolean,
           val about: String?,
           val images: Images)
