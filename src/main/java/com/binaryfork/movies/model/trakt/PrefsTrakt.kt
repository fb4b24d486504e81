/*
 * Keeps the Trakt tokens in the default SharedPreferences, written with commit() so a put is
 * stored before it returns. TraktApi's interceptor reads getTraktToken on every request, so a new
 * token applies from the next call.
 */
package com.binaryfork.movies.model.trakt

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.binaryfork.movies.BaseApp

/**
 * The Trakt OAuth tokens, in the default preferences file. Signing out stores "" for both.
 */
object PrefsTrakt {

    private fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.themedContext)


    fun putTraktToken(token: String) {
        prefs().edit().putString("trakt_token", token).commit()
    }

    fun getTraktToken(): String? = prefs().getString("trakt_token", null)


    fun putRefreshToken(token: String) {
        prefs().edit().putString("trakt_refresh_token", token).commit()
    }


    /**
     * Both a null token, which was never stored, and a blank one, as after sign-out, read as
     * signed out.
     */
    fun isLoggedIn(): Boolean = !getTraktToken().isNullOrBlank()
}
