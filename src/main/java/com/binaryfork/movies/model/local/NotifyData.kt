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

    fun storeData(favorites: List<NotifyItem>) {
        val gson = Gson()
        val json = gson.toJson(favorites)
        prefs().edit().putString(NOTIFIES, json).commit()
    }

    /**
     * Returns null until something has been stored.
     */
    fun getData(): ArrayList<NotifyItem>? {
        var favorites: ArrayList<NotifyItem>? = null
        if (prefs().contains(NOTIFIES)) {
            val jsonFavorites = prefs().getString(NOTIFIES, null)
            val gson = Gson()
            val favoriteItems = gson.fromJson(jsonFavorites, Array<NotifyItem>::class.java)
            val favoritesAsList = favoriteItems.asList()
            favorites = ArrayList(favoritesAsList)
        }
        return favorites
    }

    fun addData(dataItem: NotifyItem) {
        var data = getData()
        if (data == null) {
            data = ArrayList<NotifyItem>()
        }
        // Any entry with the same traktId is replaced, so the newest one wins. Unlike history,
        // there is no size cap.
        data.removeAll { it.traktId == dataItem.traktId }
        data.add(dataItem)
        storeData(data)
    }


    fun removeData(dataItem: NotifyItem) {
        // Only entries matching both traktId and isDvd are removed.
        val favorites = getData()?.filter { !(it.traktId == dataItem.traktId && it.isDvd == dataItem.isDvd) }
        favorites?.let {
            storeData(favorites)
        }
    }
}
