/*
 * Runs a Trakt OAuth authorization-code sign-in inside a WebView. onCreate first clears all
 * cookies and the WebView cache so no earlier session is reused. It then builds the authorize URL
 * with a fresh random state and gives the same state, with this activity as its ClientCallback, to
 * TraktWebClient. onTokenReceive closes the screen, broadcasts a LoginEvent and records the login.
 */
package com.binaryfork.movies.ui.account

import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.TraktApi
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.util.analytics.Stat
import kotlinx.android.synthetic.main.auth_activity.*
import timber.log.Timber
import java.math.BigInteger
import java.security.SecureRandom

class AuthActivity : BaseStatsActivity(), ClientCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity)

        val cookieManager = CookieManager.getInstance()
        // removeAllCookies only exists from API 21 (LOLLIPOP); older devices must use the
        // deprecated removeAllCookie instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null)
        } else {
            cookieManager.removeAllCookie()
        }

        // Random OAuth state value, checked by the web client on redirect
        val state = BigInteger(130, SecureRandom()).toString(32)
        webview.webViewClient = TraktWebClient(state, this)
        webview.settings.javaScriptEnabled = true
        webview.clearCache(true)

        val url = TraktApi.API_URL + "/oauth/authorize?response_type=code&client_id=" +
              getString(R.string.trakt_api) + "&state=" + state +
              "&redirect_uri=" + TraktApi.redirectUrl
        Timber.i("code url $url")
        webview.loadUrl(url)
    }

    /**
     * Called through ClientCallback by the web client given to the WebView in onCreate.
     */
    override fun onTokenReceive() {
        finish()
        RxEvents.send(RxEvents.LoginEvent())
        Stat.login()
    }
}
