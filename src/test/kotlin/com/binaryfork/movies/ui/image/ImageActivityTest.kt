/*
 * Follows a poster from the gallery into ImageActivity and checks the three things that screen
 * does with it. It shows the loaded bitmap, saves it into the shared images store through the
 * content resolver, and shares its link through a chooser. Robolectric's shadows record the insert
 * and the started chooser, where the test reads them back.
 */
package com.binaryfork.movies.ui.image

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ImageActivityTest : AppTest() {

    @Test
    fun galleryPictureShowsSavesToPicturesAndSharesItsLink() {
        val main = start<MainActivity>()
        Intents.startPosterActivity(main, "900101", Type.MOVIE)
        val gallery = startNext(main)
        assertEquals("Posters", gallery.title)
        val recycler = gallery.findViewById<RecyclerView>(R.id.recycler)
        // Waiting for the first cell's drawable means the poster has loaded before the tap.
        idleUntil { (recycler.getChildAt(0) as ImageView?)?.drawable != null }
        recycler.getChildAt(0).performClick()
        val screen = startNext(gallery) as ImageActivity
        val image = screen.findViewById<ImageView>(R.id.image)
        idleUntil { image.drawable != null }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        // The bitmap's size, 1000 by 1500 pixels, shows that the whole image was loaded.
        assertEquals(listOf(1000, 1500), listOf(bitmap.width, bitmap.height))

        screen.findViewById<View>(R.id.buttonSave).performClick()
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(screen.getString(R.string.alert_photo_saved), ShadowToast.getTextOfLatestToast())
        // single() fails unless the save made exactly one insert.
        val saved = shadowOf(screen.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("image/jpeg", saved.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))

        screen.findViewById<View>(R.id.buttonShare).performClick()
        // Sharing starts a chooser; the intent it wraps carries the link as plain text.
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals("Image link", chooser.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals("https://image.tmdb.org/t/p/original/the-glass-orchard-2014-poster.jpg",
                chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
