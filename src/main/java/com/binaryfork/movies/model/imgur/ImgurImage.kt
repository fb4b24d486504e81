/*
 * Holds one Imgur gallery result, and coverUrl builds a direct JPEG link from the cover ID.
 */
package com.binaryfork.movies.model.imgur

class ImgurImage(var id: String, var title: String, var link: String, var width: Int, var height: Int, var cover: String, var images_count: Int) {

    val coverUrl: String
        get() = "http://i.imgur.com/" + cover + ".jpg"

}
