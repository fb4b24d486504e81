package com.android.vending.billing

/**
 * Stand-in for the app store's in-app billing service, which is not rebuilt: every product is
 * unpaid and a purchase is never completed. Only a test's own call may set `paid`.
 */
object BillingStore {
    @Volatile
    var paid = false

    fun purchase(product: String, callback: (Boolean) -> Unit) {
        callback(paid)
    }
}
