/*
 * Gathers small UI helpers: extension functions for theme colors, grid sizing, hiding a toolbar on
 * scroll and shortening strings, plus plain functions for color alpha and the status bar. The
 * extensions are members of the object, so callers must bring Extensions into scope, e.g.
 * with(Extensions) or an import of the member, before using them.
 */
package com.binaryfork.movies.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import timber.log.Timber

object Extensions {

    fun Context.getColorReference(attr: Int): Int {
        val typedValue = TypedValue()
        // Passing true follows references, so data holds the final value; if the attribute is not
        // found, data keeps its default of 0.
        theme.resolveAttribute(attr, typedValue, true)
        return typedValue.data
    }

    fun View.calculateAutoFit(dimenWidth: Int): Int {
        Timber.i("posterCount ${this.width}")
        // Column count is usable width divided by one item's width, truncated; e.g. 1080 px wide,
        // 24 px padding per side, 300 px items gives 3. Before layout the width is 0, so the
        // result is 0.
        return ((this.width - this.paddingLeft - this.paddingRight) / this.resources.getDimension(dimenWidth)).toInt()
    }

    fun GridLayoutManager.fillWidthByPosition(fillPosition: Int) {
        this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The item at fillPosition takes the whole row; every other item takes one span.
                return if (position == fillPosition) spanCount else 1
            }
        }
    }

    fun RecyclerView.addHideToolbarListener(toolbar: View) {
        this.addOnScrollListener(object : HidingScrollListener(this.context) {
            override fun onMoved(distance: Int) {
                // Tracks the scroll distance directly, pushing the toolbar up as content scrolls.
                toolbar.translationY = (-distance).toFloat()
            }

            override fun onShow() {
                toolbar.animate().translationY(0f).setInterpolator(DecelerateInterpolator(2f)).start()
            }

            override fun onHide() {
                // Moves up by its own height so it ends fully above the top edge.
                toolbar.animate().translationY((-toolbar.height).toFloat()).setInterpolator(AccelerateInterpolator(2f)).start()
            }
        })
    }

    fun String.ellipsize(maxLength: Int): String {
        // Keeps maxLength-1 characters plus an ellipsis, so the result is maxLength long; a string
        // exactly maxLength long is still cut, e.g. "abcde" with 5 gives "abcd…".
        return if (maxLength <= this.length) this.substring(0, maxLength - 1) + "\u2026" else this
    }

    fun String.ellipsizeNoDots(maxLength: Int): String {
        // Same cut without the ellipsis, leaving maxLength-1 characters.
        return if (maxLength <= this.length) this.substring(0, maxLength - 1) else this
    }

    fun adjustAlpha(color: Int, factor: Float): Int {
        // Only alpha is scaled and rounded; e.g. 255 with factor 0.5 gives 128.
        val alpha = Math.round(Color.alpha(color) * factor)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setStatusBarTransparent(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lays content out behind the status bar, which is then made see-through.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            activity.window.statusBarColor = Color.TRANSPARENT

            val v = activity.findViewById(android.R.id.content) as ViewGroup
            // The listener replaces the content view's own inset handling and returns the insets
            // consumed, so content is not padded down below the status bar.
            v.setOnApplyWindowInsetsListener { v, insets -> insets.consumeSystemWindowInsets() }

        }
    }

    fun getStatusBarHeight(activity: Activity): Int {
        var result = 0
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent,
        // leaving the result 0.
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = activity.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
