/*
 * Wraps Glide so one call loads a URL into an ImageView, each overload adding one option: source
 * caching for GIFs, an animation resource, or a bitmap transformation with an optional
 * placeholder.
 */
package com.binaryfork.movies.util

import android.content.Context
import android.graphics.Bitmap
import android.support.annotation.AnimRes
import android.support.annotation.DrawableRes
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy

object ImageLoader {

    fun load(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    fun loadGif(context: Context, url: String?, imageView: ImageView) {
        // Caches the original download rather than resized results.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView)
    }

    fun load(context: Context, url: String?, imageView: ImageView, @AnimRes animation: Int) {
        Glide.with(context).load(url).animate(animation).into(imageView)
    }

    fun load(context: Context, url: String?, imageView: ImageView, transform: Any) {
        // transform must be a bitmap Transformation, or the cast throws.
        Glide.with(context).load(url).bitmapTransform(transform as Transformation<Bitmap>).into(imageView)
    }

    fun load(context: Context, url: String?, imageView: ImageView, transform: Any, @DrawableRes placeHolder: Int) {
        Glide.with(context).load(url).placeholder(placeHolder).bitmapTransform(transform as Transformation<Bitmap>).into(imageView)
    }
}
