/*
 * Gson maps the JSON string to a constant through @SerializedName, and each annotation carries the
 * same text as value; e.g. "in production" parses to IN_PRODUCTION, shown as "in production" on
 * status_in_production.
 */
package com.binaryfork.movies.model.trakt.enums

import com.binaryfork.movies.R
import com.google.gson.annotations.SerializedName

/**
 * A show's status as Trakt sends it; toString() is the badge text and color its background.
 * An unknown value reads as null.
 */
enum class Status(private val value: String, val color: Int) {
    @SerializedName("returning series")
    RETURNING("returning series", R.color.status_returning),
    @SerializedName("in production")
    IN_PRODUCTION("in production", R.color.status_in_production),
    @SerializedName("planned")
    PLANNED("planned", R.color.status_planned),
    @SerializedName("canceled")
    CANCELED("canceled", R.color.status_canceled),
    @SerializedName("ended")
    ENDED("ended", R.color.status_ended);

    override fun toString() = value
}
