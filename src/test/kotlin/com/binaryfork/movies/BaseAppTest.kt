/*
 * Checks what BaseApp does at each start: how it derives the pro grant from the trial age, a
 * purchase or an installed pro package, and which logging it sets up. restart() calls onCreate
 * again on the same application, so each call is one more start with the prefs carried over.
 * BillingStore.paid is static, so it is reset after each test.
 */
package com.binaryfork.movies

import android.content.pm.PackageInfo
import com.android.vending.billing.BillingStore
import com.binaryfork.movies.util.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import timber.log.Timber
import java.util.concurrent.TimeUnit

class BaseAppTest : AppTest() {

    private val app get() = BaseApp.themedContext as BaseApp

    @After
    fun unpaid() {
        BillingStore.paid = false
    }

    /** The app as first installed so many days ago: the trial runs for 7 days. */
    private fun installedDaysAgo(days: Long) {
        // Edits Robolectric's package record in place, so the next getPackageInfo, and with it
        // trial(), sees the new install time.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)
    }

    /** The next start of the app, which marks every grant temporary: its pro flag. */
    private fun restart(): Boolean {
        app.onCreate()
        assertTrue(Prefs.displayYoutubeListBillTemp())
        return Prefs.displayYoutubeListBill()
    }

    @Test
    fun aGrantLastsWhileTheTrialOrAProAppHoldsAndAPurchaseUntilTheSecondStart() {
        // Installed long ago: no trial, no pro.
        assertFalse(restart())
        installedDaysAgo(6)
        // 6 days is inside the 7-day trial, and 8 days is past it.
        assertTrue(restart())
        installedDaysAgo(8)
        assertFalse(restart())

        // Bought after the trial: the next start marks it temporary, the one after withdraws it.
        BillingStore.paid = true
        // The empty callback ignores the purchase result; the grant is checked through the prefs
        // on the following restarts.
        BaseApp.billing.purchasePro { }
        assertTrue(restart())
        assertFalse(restart())

        // An installed pro app grants it again at every start.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.uroboros.movierollpro" })
        // The grant holds on both starts because the package is looked up again each time;
        // deleting it ends the grant at the next start.
        assertTrue(restart())
        assertTrue(restart())
        shadowOf(app.packageManager).deletePackage("com.uroboros.movierollpro")
        assertFalse(restart())
    }

    @Test
    fun startSendsThePrefsAndPlantsTheLogging() {
        // Each test's app has planted its tree in the same Timber: keep only this start's one.
        Timber.uprootAll()
        ShadowLog.clear()
        restart()
        // The start logs its pref options under the Answers tag, and the exact message text is
        // matched.
        assertTrue(ShadowLog.getLogsForTag("Answers").any { it.msg == "PrefsOptions {displayMovieList=true}" })
        // Not a debug build: errors with a throwable reach the crash reports, debug lines are dropped.
        Timber.d("quiet")
        Timber.e(IllegalStateException("broken"), "loud")
        // Exactly one Crashlytics entry, carrying the throwable's message; the debug line produced
        // none.
        assertEquals(listOf("broken"), ShadowLog.getLogs().filter { it.tag == "Crashlytics" }.map { it.throwable.message })
        assertTrue(ShadowLog.getLogs().none { it.msg == "quiet" })
    }
}
