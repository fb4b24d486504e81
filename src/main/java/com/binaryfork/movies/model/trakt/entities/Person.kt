/*
 * A Trakt person; birthday, birthplace and biography are null when Trakt omits them.
 */
package com.binaryfork.movies.model.trakt.entities

import org.joda.time.DateTime

class Person(val name: String,
             val ids: Ids,
             val images: Images,
             val birthday: DateTime?,
             val birthplace: String?,
             val biography: String?)
