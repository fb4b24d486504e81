package com.binaryfork.movies.model.trakt.entities

/**
 * The answer to a sync or list item call: counts per kind ("movies", "shows", "episodes", ...) of
 * what was added, deleted or already there, and the items not found. A section the call doesn't
 * have is null.
 */
class SyncResponse(val added: Map<String, Int>?,
                   val deleted: Map<String, Int>?,
                   val existing: Map<String, Int>?,
                   val not_found: Map<String, Any>?)
