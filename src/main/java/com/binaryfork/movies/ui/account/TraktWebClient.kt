/*
 * Watches a WebView's navigation during Trakt OAuth sign-in and turns the redirect back to the
 * authorize address into stored tokens. When a URL under that address loads, the code and state
 * are read from it and the state is checked against the one given at construction. If it matches,
 * the code is exchanged for tokens off the main thread, both tokens are saved to PrefsTrakt, and
 * only then is the callback told.
 */
package com.binaryfork.movies.ui.account

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.model.trakt.entities.AuthCode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

/**
 * state is the value expected back in the redirect's state parameter.
 */
internal class TraktWebClient(private val state: String, private val callback: ClientCallback) : WebViewClient() {

    private val authUrl = "https://api-v2launch.trakt.tv/oauth/authorize/"

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        Toast.makeText(BaseApp.themedContext, "Error " + description, Toast.LENGTH_LONG).show()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        Timber.i("access_token url $url")
        if (url != null && url.startsWith(authUrl)) {
            //Read the parameters from redirected url
            val uri = Uri.parse(url)
            // The code is taken from the last path segment, not a query parameter: for
            // .../oauth/authorize/abc?state=xyz, code is abc and authState is xyz.
            val code = uri.lastPathSegment
            val authState = uri.getQueryParameter("state")

            Timber.i("access_token code received: ${code != null}")
            Timber.i("access_token authState $authState")
            Timber.i("access_token state $state")

            // Exchange the authorization code for an access token
            if (code != null && authState == state) {
                // This runs only when the returned state equals the expected one. The request
                // sends the client id and secret from string resources with the redirect URL, and
                // results are observed on the main thread, so the toast and the callback run
                // there.
                TraktApi.auth().codeForToken(AuthCode(code, BaseApp.themedContext.getString(R.string.trakt_api),
                        BaseApp.themedContext.getString(R.string.trakt_secret), TraktApi.redirectUrl,
                        "authorization_code"))
                        .unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ tokenBody ->
                            Timber.i("access_token received")
                            PrefsTrakt.putTraktToken(tokenBody.access_token)
                            PrefsTrakt.putRefreshToken(tokenBody.refresh_token)
                            // This is reached only after both tokens are stored.
                            callback.onTokenReceive()
                        }, { e ->
                            Timber.e(e, "codeForToken")
                            Toast.makeText(BaseApp.themedContext, "Error " + e.message, Toast.LENGTH_LONG).show()
                        })

            } else {
                Timber.e("Token exchange error: wrong state")
            }

            // Returning true keeps the WebView from loading the redirect, whether or not the
            // exchange started. Other URLs return false and load normally.
            return true
        }
        return false
    }
}
