/*
 * Persists NotifyItem entries as one Gson JSON string in its own private shared-preferences file.
 * Like HistoryData it rewrites the whole list on each change, but it does not implement LocalData,
 * has no size cap and sends no event.
 */
package com.binaryfork.movies.model.local

import android.content.Context
import android.content.SharedPreferences

import com.binaryfork.movies.BaseApp
import com.google.gson.Gson

import java.util.ArrayList

object NotifyData {
    val PREFS_NAME = "notify"
    val NOTIFIES = "notifies"

    fun prefs(): SharedPreferences = BaseApp.themedContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun storeData(notifies: List<NotifyItem>) {
        val gson = Gson()
        val json = gson.toJson(notifies)
        prefs().edit().putString(NOTIFIES, json).commit()
    }

    fun getData(): ArrayList<NotifyItem>? {
        var notifies: ArrayList<NotifyItem>? = null
        // An absent key yields null rather than an empty list.
        if (prefs().contains(NOTIFIES)) {
            val jsonNotifies = prefs().getString(NOTIFIES, null)
            val gson = Gson()
            val notifyItems = gson.fromJson(jsonNotifies, Array<NotifyItem>::class.java)
            val notifiesAsList = notifyItems.asList()
            notifies = ArrayList(notifiesAsList)
        }
        return notifies
    }

    fun addData(dataItem: NotifyItem) {
        var data = getData()
        if (data == null) {
            data = ArrayList<NotifyItem>()
        }
        // Replaces any entry with the same traktId, so the new item ends up last.
        data.removeAll { it.traktId == dataItem.traktId }
        data.add(dataItem)
        storeData(data)
    }


    fun removeData(dataItem: NotifyItem) {
        // Requires both traktId and isDvd to match; a missing list leaves storage untouched.
        val notifies = getData()?.filter { !(it.traktId == dataItem.traktId && it.isDvd == dataItem.isDvd) }
        notifies?.let {
            storeData(notifies)
        }
    }
}
