/*
 * Lets the OAuth web client tell its host that a token was received.
 */
package com.binaryfork.movies.ui.account

interface ClientCallback {

    fun onTokenReceive()
}
