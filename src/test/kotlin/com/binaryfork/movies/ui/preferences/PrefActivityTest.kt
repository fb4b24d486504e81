/*
 * Checks the settings screen in its free and paid states through the preference fragment in
 * fragment_container. settings() starts PrefActivity and drains the main looper so the preferences
 * exist before pref looks one up by key. click taps that preference's row in the ListView and
 * drains again, and opened returns the intent the tap started, or null if none. The tests cover
 * summaries and outgoing links, the theme choice and restart once Prefs.setYoutubeListBill has
 * run, and two home-row switches as MainActivity shows them.
 */
package com.binaryfork.movies.ui.preferences

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.ListView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.billing.BillingActivity
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class PrefActivityTest : AppTest() {

    /**
     * Draining the looper lets pending fragment work finish, so the container holds the preference
     * fragment when pref runs.
     */
    private fun settings(): PrefActivity = start<PrefActivity>().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The cast expects a framework PreferenceFragment; since the return type is non-null, a key
     * with no preference fails here rather than later.
     */
    private fun PrefActivity.pref(key: String): Preference =
            (fragmentManager.findFragmentById(R.id.fragment_container) as PreferenceFragment).findPreference(key)

    /** A tap on the preference's row. */
    private fun PrefActivity.click(key: String) {
        val list = findViewById<ListView>(android.R.id.list)
        // The row is matched by equality with the Preference object, and first throws
        // NoSuchElementException when no row holds it.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == pref(key) }
        // A row view built by getView stands in for the tapped child, and performItemClick calls
        // the list's item-click listener as a tap would.
        list.performItemClick(list.adapter.getView(index, null, list), index, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Because nextStartedActivity removes the intent it returns, each call sees only what its own
     * click started, and null means nothing was launched.
     */
    private fun PrefActivity.opened(key: String): Intent? = click(key).let { shadowOf(this).nextStartedActivity }

    @Test
    fun settingsOpenTheirLinksAndShowTheVersion() {
        val settings = settings()
        // Free: the theme is locked.
        val theme = settings.pref("theme_pref")
        // Free state: the theme preference is disabled and its summary says why.
        assertEquals(listOf(false, "Only for supporters"), listOf(theme.isEnabled, theme.summary))
        assertEquals("Vesrion: 3.1.0 Free", settings.pref("version").summary)

        // Without a mail app, contact does nothing; with one, it writes to support.
        assertEquals(null, settings.opened("contact"))
        // A fake app now answers ACTION_SENDTO with mailto data, so the same tap must start a mail
        // intent.
        shadowOf(settings.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.example"; name = "Compose" } })
        val mail = settings.opened("contact")!!
        // The four fields are compared as one list, so a single failure shows them all.
        assertEquals(listOf(Intent.ACTION_SENDTO, Uri.parse("mailto:"), listOf("support@mail.example"), "Movie Roll 3.1.0 Free report"),
                listOf(mail.action, mail.data, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).toList(), mail.getStringExtra(Intent.EXTRA_SUBJECT)))
        assertEquals(Uri.parse("market://details?id=com.binaryfork.movies"), settings.opened("rate")!!.data)
        assertEquals(Uri.parse("https://community.example/movies"), settings.opened("googleplus")!!.data)
        assertEquals(BillingActivity::class.java.name, settings.opened("pro")!!.component!!.className)
    }

    @Test
    fun proPicksTheThemeAndTheAppRestartsInIt() {
        // Set before the screen starts, so the theme preference comes up enabled, holding its
        // default value light, and the version reads Pro.
        Prefs.setYoutubeListBill()
        val settings = settings()
        val theme = settings.pref("theme_pref") as ListPreference
        assertEquals(listOf(true, "light"), listOf(theme.isEnabled, theme.value))
        assertEquals("Vesrion: 3.1.0 Pro", settings.pref("version").summary)

        settings.click("theme_pref")
        // Tapping a ListPreference opens its choices in an AlertDialog, the latest dialog shown.
        val choice = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("Light", "Dark"), shadowOf(choice).items.map { it.toString() })
        // Item 1 is Dark; the idle that follows lets the stored theme and the restart take effect
        // before they are checked.
        shadowOf(choice).clickOnItem(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.style.AppTheme_Dark, Prefs.themeId)
        // The launcher activity starts again, on top, in the dark theme.
        assertEquals(MainActivity::class.java.name, shadowOf(settings).peekNextStartedActivity().component!!.className)
        val main = startNext(settings)
        // With resolveRefs true, resolveAttribute follows references, and data holds the final
        // colour value.
        val primary = TypedValue().also { main.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(ContextCompat.getColor(main, R.color.black), primary.data)
        // A fresh settings screen reads the stored choice back as dark.
        assertEquals("dark", (settings().pref("theme_pref") as ListPreference).value)
    }

    @Test
    fun homeRowSwitchesHideTheirRowsOnTheMainScreen() {
        val settings = settings()
        // Each click flips the switch for one home row, movies and then reddit.
        settings.click("pref_home_movies")
        settings.click("pref_home_reddit")
        val header = start<MainActivity>().mainHeader
        // Only the second row is awaited, since it is the one expected to stay visible and fill.
        idleUntil { header.horizontalListSecond.childCount > 0 }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE),
                listOf(header.horizontalList, header.horizontalListSecond, header.horizontalListThird).map { (it.parent as View).visibility })
    }
}
