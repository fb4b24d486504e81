/*
 * Applies the saved theme and reports each activity's start and end to Stat, keyed by its runtime
 * class.
 */
package com.binaryfork.movies.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.binaryfork.movies.util.Prefs
import com.binaryfork.movies.util.analytics.Stat

open class BaseStatsActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme must be set before super.onCreate so that views inflated afterwards use it.
    setTheme(Prefs.themeId)
    super.onCreate(savedInstanceState)
    Stat.activityStart(this.javaClass)
  }

  override fun onDestroy() {
    Stat.activityEnd(javaClass)
    super.onDestroy()
  }
}
