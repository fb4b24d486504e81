/*
 * Extends TraktEntity with the fields only shows have: status, network, first airing and the
 * weekly airing slot.
 */
package com.binaryfork.movies.model.trakt.entities

import com.binaryfork.movies.model.trakt.enums.Status
import org.joda.time.DateTime

class TraktShow(title: String, year: Int?, released: String, ids: Ids, images: Images, rating: Float?, votes: Int,
                runtime: Int?, certification: String?, tagline: String?,
                val status: Status?,
                val network: String?,
                val first_aired: DateTime,
                val airs: TraktShow.Airs?)
    : TraktEntity(title, year, released, ids, images, rating, votes, runtime, certification, tagline) {

    /**
     * The airing slot as Trakt's raw strings, each of which may be null.
     */
    class Airs(val day: String?, val time: String?, val timezone: String?)
}
