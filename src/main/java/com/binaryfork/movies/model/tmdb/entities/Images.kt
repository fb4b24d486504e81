/*
 * Reply of an images call: backdrop and poster lists of Image.
 */
package com.binaryfork.movies.model.tmdb.entities

class Images(val backdrops: ArrayList<Image>, val posters: ArrayList<Image>)
