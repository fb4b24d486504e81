/*
 * Persists DataItem entries as one Gson JSON string in private shared preferences. Each change
 * reads the whole list, edits it and writes it back; addData keeps imdbIds unique, caps the list
 * at five and posts an update event.
 */
package com.binaryfork.movies.model.local

import android.content.Context
import android.content.SharedPreferences

import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.rx.RxEvents
import com.google.gson.Gson

import java.util.ArrayList

object HistoryData : LocalData {
    val PREFS_NAME = "history"
    val HISTORY = "history_items"

    /**
     * Resolved on each call through BaseApp.themedContext, which must be set before any method
     * here runs.
     */
    fun prefs(): SharedPreferences = BaseApp.themedContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun storeData(data: List<DataItem>) {
        val gson = Gson()
        val json = gson.toJson(data)
        prefs().edit().putString(HISTORY, json).commit()
    }

    override fun getData(): ArrayList<DataItem>? {
        var history: ArrayList<DataItem>? = null
        // Null means the key was never stored; a stored empty list returns an empty ArrayList.
        if (prefs().contains(HISTORY)) {
            val jsonHistory = prefs().getString(HISTORY, null)
            val gson = Gson()
            val historyItems = gson.fromJson(jsonHistory, Array<DataItem>::class.java)
            val historyAsList = historyItems.asList()
            history = ArrayList(historyAsList)
        }
        return history
    }

    override fun addData(dataItem: DataItem) {
        var data = getData()
        if (data == null) {
            data = ArrayList<DataItem>()
        } else {
            val i = data.iterator()
            while (i.hasNext()) {
                val item = i.next()
                if (dataItem.imdbId == item.imdbId) {
                    i.remove()
                }
            }
        }

        // Index 0 is the oldest entry: five stored items plus one new id drops it, leaving five.
        if (data.size > 4) {
            data.removeAt(0)
        }
        data.add(dataItem)
        storeData(data)
        RxEvents.send(RxEvents.UpdateHistoryEvent())
    }


    override fun removeData(dataItem: DataItem) {
        // Matches on imdbId and isDvd together; nothing is written when no list exists yet.
        val history = getData()?.filter { !(it.imdbId == dataItem.imdbId && it.isDvd == dataItem.isDvd) }
        history?.let {
            storeData(history)
        }
    }
}
