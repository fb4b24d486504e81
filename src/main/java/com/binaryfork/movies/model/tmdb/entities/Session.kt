/*
 * Reply of TmdbAuthService.session, carrying the new session id.
 */
package com.binaryfork.movies.model.tmdb.entities

class Session(val session_id: String)
