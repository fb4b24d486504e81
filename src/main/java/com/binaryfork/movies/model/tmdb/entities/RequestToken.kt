/*
 * Reply of requestToken and validate, carrying the request token.
 */
package com.binaryfork.movies.model.tmdb.entities

class RequestToken(val request_token: String)
