/*
 * Lets the user pick one of their Trakt lists to add an item to. The object itself acts as the
 * view of one presenter, which is created once and shared by every dialog it shows.
 */
package com.binaryfork.movies.ui.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog
import com.binaryfork.movies.model.trakt.entities.TraktList
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.account.TraktCustomListPresenter
import com.binaryfork.movies.util.Prefs

object ListDialog: TraktCustomListPresenter.CustomListView {

    val presenter = TraktCustomListPresenter(this)
    override fun onAdded() {

    }

    fun show(context: Context, itemId: Int, lists: List<TraktList>, type: Type) {
        val items = ArrayList<String>()
        lists.mapTo(items) { it.name }
        val seletedItems = ArrayList<Int>()

        val builder = AlertDialog.Builder(context, Prefs.dialogTheme)
                .setTitle("Add to list")
                .setItems(items.toTypedArray()) { dialog, which ->
                    presenter.addItems(lists[which].ids.trakt.toString(), itemId, type)
                }
                .setPositiveButton("OK") { dialog, which -> }
                .setNegativeButton("Cancel") { dialog, which -> presenter.detach() }

        val dialog = builder.create()
        dialog.show()
    }
}
