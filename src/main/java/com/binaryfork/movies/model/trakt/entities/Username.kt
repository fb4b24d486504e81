/*
 * Used as the {username} path value; Retrofit writes it through toString(), giving the bare id.
 */
package com.binaryfork.movies.model.trakt.entities

/**
 * A user id for API paths; toString() is the id itself, so Username(x.toString()) equals x in use.
 * ME is the signed-in user.
 */
class Username(private val id: String) {

    override fun toString() = id

    companion object {
        val ME = Username("me")
    }
}
