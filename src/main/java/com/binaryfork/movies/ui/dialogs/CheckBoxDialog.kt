/*
 * Shows a multi-choice dialog that lists the names of the given Trakt lists, with none checked at
 * first. It tracks the positions the user checks in a local list.
 */
package com.binaryfork.movies.ui.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.util.Prefs

object CheckBoxDialog {

    fun show(context: Context, lists: List<TraktList>) {
        val items = ArrayList<String>()
        lists.mapTo(items) { it.name }
        val seletedItems = ArrayList<Int>()

        val builder = AlertDialog.Builder(context, Prefs.dialogTheme)
                .setTitle("Add to list")
                .setMultiChoiceItems(items.toTypedArray(), null) { dialog, which, isChecked ->
                    if (isChecked) {
                        seletedItems.add(which)
                    } else if (seletedItems.contains(which)) {
                        // Boxing the position makes remove drop the element with that value rather
                        // than the element at that index.
                        seletedItems.remove(Integer.valueOf(which))
                    }
                }
                .setPositiveButton("OK") { dialog, which -> }
                .setNegativeButton("Cancel") { dialog, which -> }

        val dialog = builder.create()
        dialog.show()
    }
}
