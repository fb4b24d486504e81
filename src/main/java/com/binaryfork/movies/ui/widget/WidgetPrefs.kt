package com.binaryfork.movies.ui.widget

import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.model.trakt.enums.ListType

/**
 * Each widget id gets its own preference key, so widgets keep separate list types. An id with
 * nothing stored reads back as TRENDING.
 */
object WidgetPrefs {
    private fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.themedContext)

    /**
     * commit() writes synchronously, so the value is on disk before the widget update that follows
     * reads it.
     */
    fun setListType(listType: String, widgetId: Int) {
        prefs().edit().putString("widget_listType_$widgetId", listType).commit()
    }

    fun getListType(widgetId: Int): String =
            prefs().getString("widget_listType_$widgetId", ListType.TRENDING.toString())

    fun removeListType(widgetId: Int) {
        prefs().edit().remove("widget_listType_$widgetId").commit()
    }
}
