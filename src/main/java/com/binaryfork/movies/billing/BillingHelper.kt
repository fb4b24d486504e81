package com.binaryfork.movies.billing

import com.android.vending.billing.BillingStore
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.util.Prefs

/**
 * Buys Pro from the store. A bought Pro is a permanent grant: "yt_bill" without the temporary
 * marker that the trial carries.
 */
class BillingHelper {

    /**
     * Calls back with true once Pro is bought, after storing it and announcing it with an
     * UpdatePremiumEvent.
     */
    fun purchasePro(callback: (Boolean) -> Unit) {
        BillingStore.purchase(PRO) { bought ->
            if (bought) {
                Prefs.setYoutubeListBill()
                Prefs.removeYoutubeListBillTemp()
                RxEvents.send(RxEvents.UpdatePremiumEvent())
            }
            callback(bought)
        }
    }

    companion object {
        const val PRO = "pro"
    }
}
