/*
 * Builds a readable device name from Build.MANUFACTURER and Build.MODEL; for example, maker
 * "samsung" with model "samsung X1" gives "Samsung X1".
 */
package com.binaryfork.movies.util

import android.os.Build

object DeviceUtility {
    /**
     * The maker and model, e.g. "Google Pixel 3", without the maker twice when the model names it.
     */
    @JvmStatic
    fun getDeviceName(): String =
            if (Build.MODEL.startsWith(Build.MANUFACTURER, ignoreCase = true)) Build.MODEL.capitalize()
            else Build.MANUFACTURER.capitalize() + " " + Build.MODEL
}
