/*
 * A list row for one Imgur search result. It sizes the image area to the screen width while
 * keeping the image's aspect ratio, and shows the title and album image count. It loads the cover
 * or the direct link as an animated image, and on tap opens the post and logs the event. Data that
 * is not an ImgurImage leaves the row untouched.
 */
package com.binaryfork.movies.ui.social

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.imgur.ImgurImage
import com.binaryfork.movies.ui.adapter.VHBase
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.analytics.Stat

class VHImgur(inflater: LayoutInflater, viewGroup: ViewGroup) : VHBase(inflater.inflate(R.layout.social_imgur_layout, viewGroup, false)) {
    private val image: ImageView = itemView.findViewById(R.id.image)
    private val text: TextView = itemView.findViewById(R.id.text)
    private val imageCount: TextView = itemView.findViewById(R.id.imageCount)

    override fun bind(data: Any) {
        if (data is ImgurImage) {
            // A width of 0 means the size is unknown, so a fixed 200dp height is used, which also
            // avoids dividing by zero below.
            if (data.width == 0) image.minimumHeight = AndroidUtils.dp(200f)
            else {
                // The ratio scales the image to the screen width. If getWidth gives 1080 and
                // dp(width) gives 540, the ratio is 2 and the minimum height becomes dp(height *
                // 2).
                val ratio = AndroidUtils.getWidth() / AndroidUtils.dp(data.width * 1f).toFloat()
                image.minimumHeight = AndroidUtils.dp(data.height * ratio)
            }
            text.text = data.title
            // Both branches set visibility because a reused row could otherwise keep an earlier
            // item's count.
            if (data.images_count > 0) {
                imageCount.visibility = View.VISIBLE
                imageCount.text = data.images_count.toString()
            } else imageCount.visibility = View.GONE

            // A non-blank cover takes precedence via coverUrl. Otherwise the item's own link is
            // loaded.
            if (!data.cover.isNullOrBlank())
                ImageLoader.loadGif(image.context, data.coverUrl, image)
            else
            ImageLoader.loadGif(image.context, data.link, image)

            itemView.setOnClickListener {
                Intents.openImgurPost(itemView.context, data.id)
                Stat.openImgurSocial(data.title, adapterPosition)
            }
        }
    }
}
