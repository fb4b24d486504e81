/*
 * Checks the movie screen's shortcut button, which toggles a home-screen launcher shortcut for the
 * title. Without pro, the button sends the user to the billing screen and broadcasts nothing. Once
 * pro is set, each click broadcasts an install or uninstall to the launcher and flips the button's
 * label and selected state. The shortcut's own intent is then reopened, to show that the screen
 * recognises an existing shortcut however it was started.
 */
package com.binaryfork.movies.util

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.Args
import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.billing.BillingActivity
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.movie.MovieActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ShortCutManagerTest : AppTest() {

    /**
     * Builds the movie screen from the given intent and waits for the shortcut button, which the
     * screen shows only later, then returns both.
     */
    private fun button(intent: Intent): Pair<MovieActivity, TextView> {
        val screen = Robolectric.buildActivity(MovieActivity::class.java, intent).setup().get()
        val button = screen.findViewById<TextView>(R.id.buttonShortcut)
        idleUntil { button.visibility == View.VISIBLE }
        return screen to button
    }

    @Test
    fun shortcutButtonAddsAndRemovesTheHomeScreenShortcut() {
        // Broadcasts are recorded on the application's shadow, so the app is needed as an
        // Application.
        val app = BaseApp.themedContext as Application
        val (screen, button) = button(Intents.intentMovieActivity(app, "Iron Meadow", Type.MOVIE, null, null, "103"))
        assertEquals(listOf("Add shortcut", false), listOf(button.text, button.isSelected))
        // Without pro the unlock screen opens, and nothing changes.
        button.performClick()
        assertEquals(BillingActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(listOf("Add shortcut", false), listOf(button.text, button.isSelected))
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())

        // With this preference set, the button treats pro as unlocked.
        Prefs.setYoutubeListBill()
        button.performClick()
        assertEquals(listOf("Remove shortcut", true), listOf(button.text, button.isSelected))
        // Broadcasts accumulate on the shadow, so the install is the only one so far; the removal
        // is read later with last().
        val install = shadowOf(app).broadcastIntents.single()
        assertEquals(listOf("com.android.launcher.action.INSTALL_SHORTCUT", "Iron Meadow"),
                listOf(install.action, install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)))
        val shortcut = install.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)

        // The home-screen icon opens the movie, whose button now offers the removal.
        val (_, again) = button(shortcut)
        assertEquals(listOf("Remove shortcut", true), listOf(again.text, again.isSelected))
        again.performClick()
        assertEquals(listOf("Add shortcut", false), listOf(again.text, again.isSelected))
        // The launcher finds the icon to remove by its name and an equal intent.
        val uninstall = shadowOf(app).broadcastIntents.last()
        val removed = uninstall.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)
        // Intent.filterEquals ignores extras, so the Trakt id is compared separately; the name and
        // a matching intent are what identify the icon.
        assertEquals(listOf("com.android.launcher.action.UNINSTALL_SHORTCUT", "Iron Meadow", true, "103"),
                listOf(uninstall.action, uninstall.getStringExtra(Intent.EXTRA_SHORTCUT_NAME), removed.filterEquals(shortcut), removed.getStringExtra(Args.TRAKT_ID)))
        // A freshly opened screen sees that the shortcut is gone.
        assertEquals("Add shortcut", button(shortcut).second.text)
    }
}
