/*
 * Shows a banner ad inside a frame layout: once inflated, it either loads an ad into its child
 * AdView or hides itself, based on a saved preference. On detach it destroys the ad view and
 * cancels any ads subscription.
 */
package com.binaryfork.movies.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.binaryfork.movies.R
import com.binaryfork.movies.model.firebase.FireBaseApi
import com.binaryfork.movies.util.Prefs
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class AdViewLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context,
                attrs: AttributeSet,
                defStyle: Int) : super(context, attrs, defStyle)

    private var adView: AdView? = null
    private var adsSubscription: Subscription? = null

    fun setupAds() {
        if (!Prefs.displayYoutubeListBill()) {
            showAds()
        } else {
            // GONE rather than INVISIBLE, so the unused ad slot takes no space in the parent.
            visibility = View.GONE
        }
    }

    private fun loadStatus() {
        adsSubscription = FireBaseApi.get().ads()
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    Prefs.saveAdsStatus(data.string())
                    if (Prefs.getAdsStatus().equals("0")) {
                        showAds()
                    }
                }, { it -> Timber.e(it, "adsSubscription") })
    }

    private fun showAds() {
        // A child AdView with id adView must exist in the inflated layout, or this cast throws.
        adView = findViewById(R.id.adView) as AdView
        val adRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Called here because the children exist only after inflation, so showAds can find the
        // AdView.
        setupAds()
    }

    override fun onDetachedFromWindow() {
        // Null-safe calls: adView stays null when the layout was hidden, and adsSubscription is
        // null if no subscription was started.
        adView?.destroy()
        adsSubscription?.unsubscribe()
        super.onDetachedFromWindow()
    }
}
