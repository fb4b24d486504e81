/*
 * Tests GalleryActivity opened for a show's backdrops and for a person's photos. openFirst waits
 * for pictures, checks the title and the grid's column count, and taps the first picture. It
 * returns the image URL from the ImageActivity intent that the tap started, without launching that
 * activity.
 */
package com.binaryfork.movies.ui.gallery

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.image.ImageActivity
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GalleryActivityTest : AppTest() {

    /** Opens the gallery, taps its first picture; the image screen's intent. */
    private fun openFirst(gallery: GalleryActivity, title: String, columns: Int): String {
        val recycler = gallery.findViewById<RecyclerView>(R.id.recycler)
        idleUntil { recycler.childCount > 0 }
        assertEquals(title, gallery.title)
        // The column count depends on the source: two for backdrops, and as many as fit across the
        // screen for photos.
        assertEquals(columns, (recycler.layoutManager as GridLayoutManager).spanCount)
        recycler.getChildAt(0).performClick()
        val intent = shadowOf(gallery).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, intent.component!!.className)
        // The image extra is the original-size picture URL.
        return intent.getStringExtra("image")!!
    }

    @Test
    fun backdropsAndPhotosOpenTheirPictures() {
        val main = start<MainActivity>()
        Intents.startBackdropActivity(main, "900202", Type.SHOW)
        assertEquals("https://image.tmdb.org/t/p/original/copper-valley-backdrop.jpg",
                openFirst(startNext(main) as GalleryActivity, "Backdrops", 2))

        // A person's photos open from the picture on the person screen. They fill as many columns as fit: the
        // recycler is as wide as the screen.
        val columns = (main.resources.displayMetrics.widthPixels / main.resources.getDimension(R.dimen.poster_width)).toInt()
        Intents.startPersonActivity(main, "301")
        val person = startNext(main)
        val picture = person.findViewById<View>(R.id.poster)
        // The poster gets its click listener only once the person has loaded, so the test waits
        // before tapping it.
        idleUntil { picture.hasOnClickListeners() }
        picture.performClick()
        assertEquals("https://image.tmdb.org/t/p/original/mara-lindqvist.jpg",
                openFirst(startNext(person) as GalleryActivity, "Photos", columns))
    }
}
