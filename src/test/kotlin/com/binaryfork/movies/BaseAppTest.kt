package com.binaryfork.movies

import android.content.pm.PackageInfo
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import com.android.vending.billing.BillingStore
import com.binaryfork.movies.util.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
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
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)
    }

    /** The next start of the app: its pro flag and the trial's temporary marker. */
    private fun restart(): List<Boolean> {
        app.onCreate()
        return listOf(Prefs.displayYoutubeListBill(), Prefs.displayYoutubeListBillTemp())
    }

    @Test
    fun aTrialGrantEndsWithTheTrialButAPurchaseStays() {
        // Installed long ago: no trial, no pro.
        assertEquals(listOf(false, false), restart())
        installedDaysAgo(6)
        assertEquals(listOf(true, true), restart())
        installedDaysAgo(8)
        assertEquals(listOf(false, false), restart())

        // Bought during the trial: the grant is permanent.
        installedDaysAgo(1)
        restart()
        BillingStore.paid = true
        BaseApp.billing.purchasePro { }
        installedDaysAgo(8)
        assertEquals(listOf(true, false), restart())
        assertEquals(listOf(true, false), restart())
    }

    @Test
    fun anInstalledProAppGrantsProForGood() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.uroboros.movierollpro" })
        assertEquals(listOf(true, false), restart())
        shadowOf(app.packageManager).deletePackage("com.uroboros.movierollpro")
        assertEquals(listOf(true, false), restart())
    }

    @Test
    fun startSetsTheThemeSendsThePrefsAndPlantsTheLogging() {
        Prefs.saveThemeId(R.style.AppTheme_Dark)
        // Each test's app has planted its tree in the same Timber: keep only this start's one.
        Timber.uprootAll()
        ShadowLog.clear()
        restart()
        val primary = TypedValue().also { app.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(ContextCompat.getColor(app, R.color.black), primary.data)
        assertTrue(ShadowLog.getLogsForTag("Answers").any { it.msg == "PrefsOptions {displayMovieList=true}" })
        // Not a debug build: errors with a throwable reach the crash reports, debug lines are dropped.
        Timber.d("quiet")
        Timber.e(IllegalStateException("broken"), "loud")
        assertEquals(listOf("broken"), ShadowLog.getLogs().filter { it.tag == "Crashlytics" }.map { it.throwable.message })
        assertTrue(ShadowLog.getLogs().none { it.msg == "quiet" })
    }
}
