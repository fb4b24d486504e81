/*
 * Reply of a person's images; each profile is an Image with URL helpers.
 */
package com.binaryfork.movies.model.tmdb.entities

class PersonImages(val profiles: List<Image>)
