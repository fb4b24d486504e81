/*
 * Shows a dialog with Trakt sync details for one entity: it inflates the sync layout, fills it
 * through loadTaktSync, and wraps it in a themed AlertDialog whose Back button only closes it.
 */
package com.binaryfork.movies.ui.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.ui.movie.info.TraktSyncLayout
import com.binaryfork.movies.util.Prefs

object TraktSyncDialog {

    fun show(context: Context, traktEntity: TraktEntity){

        val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_trakt_sync, null, false)


        // The cast throws ClassCastException unless the layout's root view is a TraktSyncLayout.
        val traktSyncLayout = view as TraktSyncLayout

        traktSyncLayout.loadTaktSync(traktEntity)

       val  dialog = AlertDialog.Builder(context, Prefs.dialogTheme)
                .setView(traktSyncLayout)
                .setPositiveButton("Back", { dialogInterface, i -> })
                .create()
        dialog.show()
    }
}
