/*
 * Keeps the TMDb sign-in state in the default SharedPreferences, opened through
 * BaseApp.themedContext on each call. Writes use commit(), so the value is stored before the call
 * returns, and a missing key reads as "". isLoggedIn checks only the login, so a stored login with
 * no session still counts as signed in.
 */
package com.binaryfork.movies.model.tmdb

import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.binaryfork.movies.BaseApp

/**
 * The TMDb login name (used as the account id of the account calls) and the session id.
 */
object PrefsTmdb {
    private fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.themedContext)

    fun putLogin(login: String) {
        prefs().edit().putString("tmdb_login", login).commit()
    }

    fun getLogin(): String = prefs().getString("tmdb_login", "")

    fun putSession(session: String) {
        prefs().edit().putString("tmdb_session", session).commit()
    }

    fun getSession(): String = prefs().getString("tmdb_session", "")

    fun isLoggedIn(): Boolean = getLogin().isNotEmpty()
}
