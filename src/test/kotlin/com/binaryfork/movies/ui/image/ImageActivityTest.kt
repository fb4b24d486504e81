package com.binaryfork.movies.ui.image

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ImageActivityTest : AppTest() {

    @Test
    fun imageShowsSavesToPicturesAndSharesItsLink() {
        val main = start<MainActivity>()
        // Glide loads through the platform, not the app's web clients: the link names the replacement server.
        val link = server.url + "/image.tmdb.org/t/p/original/the-glass-orchard-2014-poster.jpg"
        Intents.startImageActivity(main, link)
        val screen = startNext(main) as ImageActivity
        val image = screen.findViewById<ImageView>(R.id.image)
        idleUntil { image.drawable != null }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(1000, 1500), listOf(bitmap.width, bitmap.height))

        screen.findViewById<View>(R.id.buttonSave).performClick()
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(screen.getString(R.string.alert_photo_saved), ShadowToast.getTextOfLatestToast())
        val saved = shadowOf(screen.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("image/jpeg", saved.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))

        screen.findViewById<View>(R.id.buttonShare).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals("Image link", chooser.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals(link, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
