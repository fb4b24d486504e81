/*
 * Small device helpers, each stateless. All of them reach Android through BaseApp.themedContext,
 * except insertImage, which takes its context as an argument. They cover density conversion,
 * screen width, saving a bitmap to the media store, emptying a platform text cache by reflection,
 * the install-date trial check and a package lookup. trial and appInstalledOrNot ask the package
 * manager afresh on every call, so their answers follow installs and the clock without any refresh
 * step.
 */
package com.binaryfork.movies.util

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.provider.MediaStore
import android.util.TypedValue
import com.binaryfork.movies.BaseApp
import java.util.concurrent.TimeUnit

object AndroidUtils {
    /**
     * Days from the first install during which the free trial runs.
     */
    private val TRIAL_DAYS = 7L

    /**
     * Scales by the display's density: at density 2.0, 16dp gives 32.0 px, and at 1.5 it gives
     * 24.0 px.
     */
    private fun dpToPx(dp: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BaseApp.themedContext.resources.displayMetrics)

    /**
     * toInt truncates toward zero, so 0.75dp at density 1.0 gives 0, not 1.
     */
    fun dp(dp: Float): Int = dpToPx(dp).toInt()

    fun dp(dp: Int): Float = dpToPx(dp.toFloat())

    fun getWidth(): Int = BaseApp.themedContext.resources.displayMetrics.widthPixels

    /**
     * Stores the bitmap in the device's pictures; the URL of the stored image, or null when it
     * wasn't saved.
     */
    fun insertImage(context: Context, bitmap: Bitmap?, title: String, description: String): String? =
            if (bitmap == null) null
            else MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, title, description)

    /**
     * TextLine keeps its last lines, with their spans and so their views, in a static cache.
     */
    fun clearTextLineCache() {
        try {
            val field = Class.forName("android.text.TextLine").getDeclaredField("sCached")
            field.isAccessible = true
            // Any failure in finding, opening or casting the field lands in the empty catch below,
            // and the call then does nothing.
            val cached = field.get(null) as Array<Any?>
            // Holds the array's own lock while nulling every slot, so other code that synchronizes
            // on the same array does not see a half-emptied cache.
            synchronized(cached) {
                cached.fill(null)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The trial runs for TRIAL_DAYS from the day the app was first installed.
     */
    fun trial(): Boolean {
        val context = BaseApp.themedContext
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        // The comparison is strict: 6 days after install gives true, while exactly 7 days or more
        // gives false.
        return System.currentTimeMillis() - installed < TimeUnit.DAYS.toMillis(TRIAL_DAYS)
    }

    fun appInstalledOrNot(packageName: String): Boolean =
            try {
                // Only NameNotFoundException means not installed; the returned package info itself
                // is discarded.
                BaseApp.themedContext.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
}
