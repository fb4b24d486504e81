/*
 * Drives the unlock screen through an unpaid and then a paid purchase. It switches BillingStore's
 * static paid flag and checks the status text, the buy button, the pro prefs and the premium event
 * on the RxEvents bus. Events are collected from a subscription made before the screen opens. The
 * flag is reset after the test because it outlives it.
 */
package com.binaryfork.movies.billing

import android.app.Application
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.android.vending.billing.BillingStore
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.rx.RxEvents
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class BillingActivityTest : AppTest() {

    @After
    fun unpaid() {
        BillingStore.paid = false
    }

    private fun status(screen: BillingActivity) = screen.findViewById<TextView>(R.id.status).text.toString()

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun unlockScreenSellsProOnlyWhenTheStoreSaysPaid() {
        val events = ArrayList<Any>()
        // Subscribed before the screen starts so no event is missed; unsubscribed before the
        // second screen opens.
        val subscription = RxEvents.toObservable().subscribe { events.add(it) }
        // The intent of its callers (the drawer, settings, the movie screen's pro buttons).
        Intents.startUnlockProActivity(BaseApp.themedContext)
        // Started with the very intent the helper sent, so the screen gets exactly what its real
        // callers pass.
        val screen = start<BillingActivity>(shadowOf(BaseApp.themedContext as Application).nextStartedActivity)
        val buy = screen.findViewById<View>(R.id.buttonBuy)
        snap(screen.window.decorView, "billing")
        // The title reads white on the dark bar.
        assertEquals(Color.WHITE, (findText(screen.findViewById(R.id.toolbar), "Unlock pro") as TextView).currentTextColor)
        assertEquals("Pro unlocks reminders, home-screen shortcuts and the dark theme.", status(screen))

        // The store stand-in answers unpaid: nothing unlocks.
        buy.performClick()
        // The three checks share one list so a failure shows them together: the failure message,
        // the button still visible, and no pro.
        assertEquals(listOf("The purchase did not go through.", View.VISIBLE, false), listOf(status(screen), buy.visibility, Prefs.displayYoutubeListBill()))
        assertTrue(events.none { it is RxEvents.UpdatePremiumEvent })

        // Paid: pro is granted for good and announced.
        BillingStore.paid = true
        buy.performClick()
        assertEquals(listOf("Pro is unlocked. Thank you!", View.GONE), listOf(status(screen), buy.visibility))
        // A purchase is permanent: pro is on and the temporary mark is off.
        assertEquals(listOf(true, false), listOf(Prefs.displayYoutubeListBill(), Prefs.displayYoutubeListBillTemp()))
        // Exactly one event, since the failed click sent none.
        assertEquals(1, events.count { it is RxEvents.UpdatePremiumEvent })
        subscription.unsubscribe()
        // Opened again, it offers no purchase.
        val again = start<BillingActivity>()
        assertEquals(listOf("Pro is unlocked. Thank you!", View.GONE), listOf(status(again), again.findViewById<View>(R.id.buttonBuy).visibility))
    }
}
