/*
 * Glide transformation that turns a bitmap into a circular one, taking the output bitmap from
 * Glide's pool when one of the right size is free.
 */
package com.binaryfork.movies.util.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.binaryfork.movies.BaseApp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource

/**
 * Crops the image to the largest centred circle, for avatars and thumbnails.
 */
class CropCircleTransformation : Transformation<Bitmap> {

    /**
     * outWidth and outHeight are not used: a 300×200 source always gives a 200×200 result.
     */
    override fun transform(resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val source = resource.get()
        val size = Math.min(source.width, source.height)
        val pool = Glide.get(BaseApp.themedContext).bitmapPool
        // When the pool has no 200×200 ARGB_8888 bitmap, for example, a new one is created
        // instead.
        val bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(android.graphics.Matrix().apply {
            // Moves the source so its centre lands on the square's centre: for 300×200 with size
            // 200, it shifts left by 50 and up by 0.
            setTranslate(-(source.width - size) / 2f, -(source.height - size) / 2f)
        })
        paint.shader = shader
        // Centre and radius are both size/2, so the circle touches all four edges of the square.
        val radius = size / 2f
        Canvas(bitmap).drawCircle(radius, radius, radius, paint)
        // The result is wrapped with the pool, so releasing it hands the bitmap back to Glide for
        // reuse.
        return BitmapResource.obtain(bitmap, pool)
    }

    /**
     * Glide uses this id in its cache keys for transformed images.
     */
    override fun getId(): String = "CropCircleTransformation"
}
