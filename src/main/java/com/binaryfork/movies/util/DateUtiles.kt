/*
 * Formats epoch seconds as date strings with Joda-Time, and parses a patterned string back to a
 * DateTime.
 */
package com.binaryfork.movies.util

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object DateUtiles {

    fun toDate(seconds: Long): String {
        // Scaled by 1000 because DateTime takes milliseconds; formatted in the default time zone.
        return DateTime(seconds * 1000).toString("dd MMM yyyy")
    }

    fun toDate(seconds: Long, format: String): String {
        return DateTime(seconds * 1000).toString(format)
    }

    fun toDate(date: String, format: String): DateTime {
        val dateStringFormat: DateTimeFormatter = DateTimeFormat.forPattern(format)
        return dateStringFormat.parseDateTime(date)
    }
}
