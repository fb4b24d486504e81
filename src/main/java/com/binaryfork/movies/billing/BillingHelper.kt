/*
 * Buys the Pro product through BillingStore. Only when the store reports success does it record
 * the purchase in Prefs and announce it, before the caller hears back.
 */
package com.binaryfork.movies.billing

import com.android.vending.billing.BillingStore
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.util.Prefs

/**
 * Buys Pro from the store: "yt_bill" without the temporary marker, which BaseApp sets on every
 * grant at each start.
 */
class BillingHelper {

    /**
     * Calls back with true once Pro is bought, after storing it and announcing it with an
     * UpdatePremiumEvent.
     */
    fun purchasePro(callback: (Boolean) -> Unit) {
        BillingStore.purchase(PRO) { bought ->
            if (bought) {
                // Prefs are written before the event is sent, so anything that reads Prefs on
                // UpdatePremiumEvent already sees Pro.
                Prefs.setYoutubeListBill()
                Prefs.removeYoutubeListBillTemp()
                RxEvents.send(RxEvents.UpdatePremiumEvent())
            }
            // Runs on both outcomes; a failed purchase changes nothing that is stored.
            callback(bought)
        }
    }

    companion object {
        const val PRO = "pro"
    }
}
