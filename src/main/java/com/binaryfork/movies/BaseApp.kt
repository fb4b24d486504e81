/*
 * Sets up process-wide state when the app starts. It stores the application context for static
 * access, applies the saved theme, picks a Timber tree by the debuggable flag and starts
 * Crashlytics and Answers. It then adjusts the YouTube-list billing flags from the trial state and
 * two installed packages, and reports three display preferences. The companion creates one shared
 * widget presenter and billing helper when the class loads.
 */
package com.binaryfork.movies

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

import com.binaryfork.movies.billing.BillingHelper
import com.binaryfork.movies.ui.widget.WidgetPresenter
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.Prefs
import com.binaryfork.movies.util.analytics.Stat
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers

import io.fabric.sdk.android.Fabric

import timber.log.Timber

class BaseApp : Application() {

    public override fun onCreate() {
        super.onCreate()

        // Assigned before anything else because other code reads it statically, for example
        // CacheConfig.get builds its cache directory from it; reading this lateinit before
        // onCreate throws.
        themedContext = applicationContext
        setTheme(Prefs.themeId)
        // Debuggable builds log everything with line-numbered tags, while other builds send only
        // error-level throwables to Crashlytics.
        Timber.plant(if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) LineNumberTree() else CrashReportingTree())

        Fabric.with(this, Crashlytics())
        Fabric.with(this, Answers())

        // When the temporary grant is set but the trial has ended, both flags are cleared and the
        // grant is withdrawn.
        if (Prefs.displayYoutubeListBillTemp() && !AndroidUtils.trial()) {
            Timber.d("set days activ ")
            Prefs.removeYoutubeListBill()
            Prefs.removeYoutubeListBillTemp()
        }
        if (!Prefs.displayYoutubeListBill()) {
            // If either package is installed, the grant is made permanent; otherwise during a
            // trial it is also marked temporary so the check above can revoke it later.
            if (AndroidUtils.appInstalledOrNot("com.uroboros.movieroll") || AndroidUtils.appInstalledOrNot("com.uroboros.movierollpro")) {
                Timber.d("Prefs setYoutubeListBill")
                Prefs.setYoutubeListBill()
            } else if (AndroidUtils.trial()) {
                Timber.d("Prefs setYoutubeListBillTemp")
                Prefs.setYoutubeListBill()
                Prefs.setYoutubeListBillTemp()
            }
        }
        Prefs.setYoutubeListBillTemp()
        sendStats()
    }

    private fun sendStats() {
        Stat.prefStat("displayRedditList", Prefs.displayRedditList())
        Stat.prefStat("displayMovieList", Prefs.displayMovieList())
        Stat.prefStat("displayShowList", Prefs.displayShowList())
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var themedContext: Context
        var widgetPresenter = WidgetPresenter()
        var billing = BillingHelper()
    }

    /**
     * Verbose and debug entries are dropped, and only error entries carrying a throwable reach
     * Crashlytics; all other messages are discarded.
     */
    private class CrashReportingTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }

            if (t != null) {
                if (priority == Log.ERROR) {
                    Crashlytics.logException(t)
                }
            }
        }
    }

    private class LineNumberTree : Timber.DebugTree() {
        override fun createStackElementTag(element: StackTraceElement): String {
            // Appends the caller's source line, so a tag X becomes X:<line>.
            return super.createStackElementTag(element) + ":" + element.lineNumber
        }
    }
}
