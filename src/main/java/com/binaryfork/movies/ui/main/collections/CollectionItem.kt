/*
 * Mutable holder for one collection's title, image and two trakt fields.
 */
package com.binaryfork.movies.ui.main.collections

class CollectionItem(var title: String, var image: String, var trakt_collection: String, var trakt_user: String)
