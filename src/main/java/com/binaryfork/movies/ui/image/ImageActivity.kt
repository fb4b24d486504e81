/*
 * Shows one image full screen from a URL passed in the intent's "image" extra, and lets the user
 * save it to the device or share the link. Glide loads the URL as an original-size bitmap into the
 * image view. The save button starts a second Glide load of the same URL, shows that bitmap again
 * and hands it to AndroidUtils.insertImage, then picks a toast from the returned value. Share
 * sends the URL as text, not the bitmap.
 */
package com.binaryfork.movies.ui.image

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.binaryfork.movies.R
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.analytics.Stat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

class ImageActivity : BaseStatsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature and fullscreen flag are set before super.onCreate and setContentView,
        // because window features have to be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        setContentView(R.layout.image_activity)
        val imageUrl = intent.getStringExtra("image")

        Glide.with(this)
            .load(imageUrl)
            .asBitmap()
            .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                    (findViewById(R.id.image) as ImageView).setImageBitmap(resource)
                }
            })

        (findViewById(R.id.buttonSave) as Button).setOnClickListener {
            Stat.clickSavePhoto()

            // Saving loads the bitmap again instead of reading it back from the view, so it does
            // not depend on the first load having finished.
            Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        (this@ImageActivity.findViewById(R.id.image) as ImageView).setImageBitmap(resource)
                        val url = AndroidUtils.insertImage(
                            this@ImageActivity.applicationContext,
                            resource,
                            "",
                            "Movie Roll"
                        )
                        // A null return from insertImage counts as a failed save and shows the
                        // failure alert instead of the saved one.
                        if (url != null) {
                            Toast.makeText(
                                this@ImageActivity.applicationContext, R.string.alert_photo_saved,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                this@ImageActivity.applicationContext, R.string.alert_failed_save,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                })
        }

        (findViewById(R.id.buttonShare) as Button).setOnClickListener {
            Intents.shareText(this, imageUrl, "Image link")
            Stat.clickShare("Image")
        }
    }

}
