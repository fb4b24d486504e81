/*
 * Holds the gallery images that Gson fills from the response's data field.
 */
package com.binaryfork.movies.model.imgur

class ImgurSearchResults(var data: List<ImgurImage>)
