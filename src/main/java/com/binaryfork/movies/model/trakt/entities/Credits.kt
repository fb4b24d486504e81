/*
 * Each crew department is its own nullable list, null when the reply lacks it. The "costume &
 * make-up" key is not a valid field name, so SerializedName maps it.
 */
package com.binaryfork.movies.model.trakt.entities

import com.google.gson.annotations.SerializedName

/**
 * The people of a title, or the titles of a person: cast, and crew by department.
 */
class Credits(val cast: List<BaseMember>?, val crew: Credits.Crew?) {

    class Crew(val directing: List<BaseMember>?,
               val writing: List<BaseMember>?,
               val production: List<BaseMember>?,
               val sound: List<BaseMember>?,
               val camera: List<BaseMember>?,
               @SerializedName("costume & make-up") val costumeAndMakeUp: List<BaseMember>?,
               val art: List<BaseMember>?)
}
