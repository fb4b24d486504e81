package com.binaryfork.movies.model.trakt.entities

/**
 * The answer to the code for token exchange.
 */
class AccessToken(val access_token: String, val refresh_token: String)
