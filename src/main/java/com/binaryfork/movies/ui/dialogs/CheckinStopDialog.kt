/*
 * Shows a confirmation dialog that names the title being watched and asks whether to stop and
 * cancel the current check-in.
 */
package com.binaryfork.movies.ui.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog
import com.binaryfork.movies.util.Prefs

class CheckinStopDialog {

    fun show(context: Context, title: String) {

        val dialog = AlertDialog.Builder(context, Prefs.dialogTheme)
                .setTitle("Check-in cancel")
                .setMessage("You currently watching $title. Do you want to stop and cancel current check-in?")
                .setPositiveButton("Stop and cancel Check-in") { d, which -> }
                .setNegativeButton("Back") { d, which -> }
                .create()

        dialog.show()
    }
}
