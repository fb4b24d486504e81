/*
 * Keeps small app settings in the default SharedPreferences, fetched through BaseApp.themedContext
 * on each call: launch count, rating and ads flags, recent movie history, chosen list types, theme
 * and purchase flags. Setters write with commit(), so the value is saved when the call returns.
 * Getters fall back to fixed defaults for unset keys.
 */
package com.binaryfork.movies.util

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.enums.ListType
import java.util.HashSet

object Prefs {

    private fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.themedContext)


    /**
     * Overwrites the stored count with the value given; the caller computes the next count.
     */
    fun addLaunch(launch: Int) {
        prefs().edit().putInt("launches", launch).commit()
    }

    fun getLaunches(): Int = prefs().getInt("launches", 0)


    fun setNeverRate() {
        prefs().edit().putBoolean("never_rate", true).commit()
    }

    fun isNeverRate(): Boolean = prefs().getBoolean("never_rate", false)


    fun saveAdsStatus(status: String) {
        prefs().edit().putString("ads", status).commit()
    }

    fun getAdsStatus(): String? = prefs().getString("ads", "-1")


    /**
     * Entries are stored as title#$#id. With more than three stored, one entry is dropped first,
     * whichever the set yields last, so four entries plus a new one stay four. An identical entry
     * is not added twice.
     */
    fun addMovieHistory(title: String, id: String) {
        val set = movieHistory
        if (set.size > 3) set.remove(set.last())
        set.add("$title#$#$id")
        prefs().edit().remove("history").commit()
        prefs().edit().putStringSet("history", set).commit()
    }

    /**
     * Drops each entry whose part after #$# equals id, then writes the set back the same way
     * addMovieHistory does.
     */
    fun removeMovieHistory(id: String) {
        val set = movieHistory
        set.removeAll { it.getImdbId() == id }
        prefs().edit().remove("history").commit()
        prefs().edit().putStringSet("history", set).commit()
    }


    val movieHistory: MutableSet<String>
        get() = prefs().getStringSet("history", HashSet())


    /**
     * Splits at the first #$#; without one the whole string comes back. For example, Heat#$#tt42
     * gives Heat here and tt42 from getImdbId.
     */
    fun String.getMovieTitle(): String = substringBefore("#$#")

    fun String.getImdbId(): String = substringAfter("#$#")


    fun saveMovieList(listId: String) {
        prefs().edit().putString("movie_list", listId).commit()
    }

    val movieList: String
        get() = prefs().getString("movie_list", ListType.POPULAR.toString())

    fun saveShowList(listId: String) {
        prefs().edit().putString("show_list", listId).commit()
    }

    val showList: String
        get() = prefs().getString("show_list", ListType.TRENDING.toString())


    fun saveThemeId(themId: Int) {
        prefs().edit().putInt("them_id", themId).commit()
    }

    val themeId: Int
        get() = prefs().getInt("them_id", R.style.AppTheme_Light)


    /**
     * Only the stored dark theme picks the dark dialog; the light default and any other id get
     * Theme_Dialog.
     */
    val dialogTheme: Int
        get() = if (themeId == R.style.AppTheme_Dark) R.style.Theme_DialogDark else R.style.Theme_Dialog

    fun displayMovieList(): Boolean = prefs().getBoolean("pref_home_movies", true)

    fun displayShowList(): Boolean = prefs().getBoolean("pref_home_shows", true)

    fun displayRedditList(): Boolean = prefs().getBoolean("pref_home_reddit", true)

    // youtube bill

    fun displayYoutubeListBillTemp(): Boolean = prefs().getBoolean("yt_bill_temp", false)

    fun setYoutubeListBillTemp() {
        prefs().edit().putBoolean("yt_bill_temp", true).commit()
    }

    fun removeYoutubeListBillTemp() {
        prefs().edit().putBoolean("yt_bill_temp", false).commit()
    }

    fun displayYoutubeListBill(): Boolean = prefs().getBoolean("yt_bill", false)

    fun setYoutubeListBill() {
        prefs().edit().putBoolean("yt_bill", true).commit()
    }

    fun removeYoutubeListBill() {
        prefs().edit().putBoolean("yt_bill", false).commit()
    }

    val name: String
        get() = if (displayYoutubeListBill()) "Pro" else "Free"
}
