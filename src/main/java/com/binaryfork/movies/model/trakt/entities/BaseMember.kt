/*
 * subtitle falls back from character to job to "", so a crew entry with job "Director" gives
 * "Director". These entries fill the Credits lists.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * A cast or crew entry. In a title's credits person is set; in a person's credits movie or show
 * is. subtitle is the character of a cast entry or the job of a crew entry.
 */
class BaseMember(val character: String?,
                 val job: String?,
                 val person: Person,
                 val movie: TraktMovie?,
                 val show: TraktShow?) {
    val subtitle: String
        get() = character ?: job ?: ""
}
