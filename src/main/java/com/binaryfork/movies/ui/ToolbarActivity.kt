/*
 * Contract for activities that expose their toolbar and let callers recolor it.
 */
package com.binaryfork.movies.ui

import android.support.v7.widget.Toolbar

interface ToolbarActivity {
  fun getToolbar(): Toolbar

  fun setToolbarColor(color: Int)
}
