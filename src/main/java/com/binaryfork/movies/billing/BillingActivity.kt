/*
 * Shows whether Pro is owned and lets the user buy it. The status text and the buy button start
 * from Prefs, then follow each purchase outcome that BaseApp.billing reports.
 */
package com.binaryfork.movies.billing

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.util.Prefs

/**
 * The unlock-Pro screen: offers the purchase and shows its outcome.
 */
class BillingActivity : BaseStatsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.billing_activity)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        val status = findViewById<TextView>(R.id.status)
        val buy = findViewById<Button>(R.id.buttonBuy)
        // When Pro is already owned, show the unlocked text and hide the button; otherwise the
        // status the layout declares stays until a purchase reports back.
        if (Prefs.displayYoutubeListBill()) {
            status.setText(R.string.pro_unlocked)
            buy.visibility = View.GONE
        }
        buy.setOnClickListener {
            // The callback sets both views from the outcome. True shows the unlocked text and
            // hides the button; false shows pro_not_bought and keeps the button so the user can
            // try again.
            BaseApp.billing.purchasePro { bought ->
                status.setText(if (bought) R.string.pro_unlocked else R.string.pro_not_bought)
                buy.visibility = if (bought) View.GONE else View.VISIBLE
            }
        }
    }
}
