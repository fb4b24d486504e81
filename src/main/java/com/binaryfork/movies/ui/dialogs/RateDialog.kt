/*
 * Shows a rating bar in a dialog and reports the bar's value to the caller through
 * SetRatingListener when Rate is pressed. The label next to the bar follows its value, and the
 * default rating of -1 means not rated, with the total kept hidden.
 */
package com.binaryfork.movies.ui.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.enums.Rating
import com.binaryfork.movies.util.Prefs
import io.techery.properratingbar.ProperRatingBar

class RateDialog {

    fun show(context: Context, traktId: String, listener: SetRatingListener, rating: Int = -1) {

        val dialogRateLayout = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null, false)
        val ratingBar = dialogRateLayout.findViewById(R.id.rating_bar) as ProperRatingBar
        val ratingText = dialogRateLayout.findViewById(R.id.ratingText) as TextView
        val ratingTotal = dialogRateLayout.findViewById<View>(R.id.ratingTotal)
        ratingBar.setRating(rating)

        if (rating == -1) {
            ratingText.text = "Not rated"
        } else {
            ratingText.text = rating.toString()
            ratingTotal.visibility = View.VISIBLE
        }

        // Tapping the value the label already shows clears the rating. With rating 7 the label
        // reads 7, so a tap on 7 sets the bar to 0 and shows Not rated. Any other value is shown
        // through Rating.fromValue.
        ratingBar.setListener {
            if (ratingBar.rating.toString() == ratingText.text.toString()) {
                ratingText.text = "Not rated"
                ratingTotal.visibility = View.GONE
                ratingBar.rating = 0
            } else {
                ratingText.text = Rating.fromValue(ratingBar.rating).toString()
                ratingTotal.visibility = View.VISIBLE
            }
        }

        val dialog = AlertDialog.Builder(context, Prefs.dialogTheme)
                .setView(dialogRateLayout)
                .setPositiveButton("Rate") { d, which -> listener.setRating(ratingBar.rating) }
                .setNegativeButton("Back") { d, which -> }
                .create()

        dialog.show()
    }

    interface SetRatingListener {
        fun setRating(rating: Int)
    }
}
