/*
 * Drives the user-lists screen from start to finish against the test server. A Trakt token is
 * stored first, and the screen is started from a bare activity through the app's intent helper.
 * Its two rows are then checked, opened and removed. Each removal is confirmed both on the
 * server's recorded state, through myLists, and on the recycler's adapter. A fresh start finally
 * shows the empty message.
 */
package com.binaryfork.movies.ui.lists

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.PrefsTrakt
import com.binaryfork.movies.model.trakt.entities.ListEntry
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.ui.feed.FeedActivity
import com.binaryfork.movies.util.Intents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ListsActivityTest : AppTest() {

    /**
     * Names of the lists the server's JSON state holds for the user, so each removal can be
     * checked against the server and not only against the screen.
     */
    private fun myLists() = server.state().getAsJsonObject("users").getAsJsonObject("reel_wanderer")
            .getAsJsonArray("lists").map { it.asJsonObject["name"].asString }

    /** My lists from the drawer; one opens its items, both are removed, then none are left. */
    @Test
    fun openAndRemoveMyLists() {
        PrefsTrakt.putTraktToken("t0ken")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Intents.startUserListsActivity(caller)
        val lists = startNext(caller) as ListsActivity
        val recycler = lists.findViewById<RecyclerView>(R.id.recycler)
        idleUntil { recycler.childCount == 2 }
        assertEquals(listOf("Rainy Sunday", "To Rewatch"), (0 until 2).map { texts(recycler.getChildAt(it))[0].substringBefore("\n") })
        // The first text of a row holds the list name, a newline, then the item count; the
        // expected count text keeps its two trailing spaces.
        assertEquals("3 items  ", texts(recycler.getChildAt(0))[0].substringAfterLast("\n"))

        recycler.getChildAt(0).performClick()
        val feed = startNext(lists) as FeedActivity
        // Opening one of the user's own lists passes "me" as the user id.
        assertEquals("me", feed.intent.getStringExtra(Args.USER_ID))
        idleUntil { feed.adapter.data.size == 3 }
        assertEquals(listOf("The Glass Orchard", "Paper Comets", "The Understudy"),
                feed.adapter.data.map { (it as ListEntry).let { e -> (e.movie as TraktEntity?)?.title ?: e.show.title } })

        recycler.getChildAt(1).findViewById<View>(R.id.remove).performClick()
        // Both conditions are awaited together because the server call and the adapter update
        // finish separately; once the second row is gone, Rainy Sunday is the only row left, at
        // index 0.
        idleUntil { myLists() == listOf("Rainy Sunday") && recycler.adapter.itemCount == 1 }
        recycler.getChildAt(0).findViewById<View>(R.id.remove).performClick()
        idleUntil { myLists().isEmpty() && recycler.adapter.itemCount == 0 }

        // A new screen is started from the same caller, so the empty state comes from a fresh
        // load.
        Intents.startUserListsActivity(caller)
        val none = startNext(caller)
        idleUntil { none.findViewById<TextView>(R.id.empty).text.isNotEmpty() }
        assertEquals("You have no custom lists.\nTap on the top right button to create a new list.",
                none.findViewById<TextView>(R.id.empty).text.toString())
    }
}
