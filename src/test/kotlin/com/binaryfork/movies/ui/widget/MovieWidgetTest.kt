/*
 * Drives the home-screen movie widget the way a launcher would, with Robolectric's app widget
 * manager as the host. The widget's list is filled by WidgetService. The test reads the service
 * intent from the list, binds the service itself, pulls the rows off the main thread and lays them
 * out in the widget's own ListView, so clicks and texts can be checked. BaseApp.widgetPresenter
 * holds each widget's loaded entities by widget id, and the tests wait on that map to know a load
 * has arrived; WidgetPrefs stores the list type each widget shows. The tests cover opening a
 * title, changing the list through the settings screen, forgetting the list on delete, and two
 * widgets keeping separate lists.
 */
package com.binaryfork.movies.ui.widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import com.binaryfork.movies.Args
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.BaseApp
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.main.MainActivity
import com.binaryfork.movies.ui.movie.MovieActivity
import com.android.internal.widget.IRemoteViewsFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import kotlin.concurrent.thread

class MovieWidgetTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    @Before
    fun freshProcess() {
        // One presenter serves the process; each test starts as a fresh process would.
        BaseApp.widgetPresenter = WidgetPresenter()
    }

    /** As the launcher: the widget's list binds WidgetService by the intent the widget set on it. */
    private fun factory(widget: View): IRemoteViewsFactory {
        // The service intent sits inside the list's hidden remote adapter, so it is fetched by
        // reflection through the platform's field and method names.
        val intent = ReflectionHelpers.callInstanceMethod<Intent>(
                ReflectionHelpers.getField<Any>(widget.findViewById<ListView>(R.id.listView), "mRemoteAdapter"), "getRemoteViewsServiceIntent")
        // A RemoteViewsService returns its factory as a binder from onBind. Wrapping that binder
        // gives the same interface a launcher calls across processes.
        return IRemoteViewsFactory.Stub.asInterface(Robolectric.buildService(WidgetService::class.java, intent).create().get().onBind(intent))
    }

    /** Once the widget's load arrived, the launcher asks for the rows on a binder thread and shows them in the list. */
    private fun showRows(widget: View, factory: IRemoteViewsFactory, id: Int, before: List<*>?): ListView {
        // before is compared by identity. null waits for the first list, and passing the previous
        // list object waits for a new one even if its rows look the same; a list already present
        // and different from before returns at once.
        idleUntil { BaseApp.widgetPresenter.entities[id] !== before }
        var rows: List<RemoteViews>? = null
        // The factory is called on its own thread, as binder calls arrive off the main thread.
        // Meanwhile the test thread stays in idleUntil until rows is set.
        thread { factory.onDataSetChanged(); rows = (0 until factory.getCount()).map { factory.getViewAt(it) } }
        idleUntil { rows != null }
        val list = widget.findViewById<ListView>(R.id.listView)
        // Takes the launcher's place: each row's RemoteViews is applied to build its view inside
        // the list.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = rows!!.size
            override fun getItem(position: Int) = rows!![position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) = rows!![position].apply(app, parent)
        }
        // Measuring and laying out at a fixed 480 by 2000 pixels creates the row views that
        // getChildAt, performItemClick and texts read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return list
    }

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun showsItsListOpensATitleAndItsSettingsChangeTheList() {
        // Each update is applied to a new host view, as a launcher's AppWidgetHostView applies it.
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        val id = widgets.createWidget(MovieWidget::class.java, R.layout.widget)
        val widget = widgets.getViewFor(id)
        // A new widget starts on the trending list.
        assertEquals("Trending", widget.findViewById<TextView>(R.id.text).text.toString())
        val factory = factory(widget)
        var list = showRows(widget, factory, id, null)
        // Trakt's trending movies, each with its release date.
        assertEquals(8, list.count)
        // texts gives each row's title and then its date, so four entries cover two rows.
        assertEquals(listOf("Paper Comets", "22 Nov 2017", "Salt and Static", "14 Aug 2020"), texts(list).take(4))

        // A row opens its title, with the main screen beneath it.
        list.performItemClick(list.getChildAt(0), 0, 0)
        val open = nextStarted()
        assertEquals(MovieActivity::class.java.name, open.component!!.className)
        // The list's tag holds the click template. Its saved intents put the main screen under the
        // movie, so going back leads there.
        assertEquals(listOf(MainActivity::class.java.name, MovieActivity::class.java.name),
                shadowOf(list.tag as PendingIntent).savedIntents.map { it.component!!.className })
        assertEquals(listOf(Type.MOVIE.toString(), "900105", "105"), listOf(Args.TYPE, Args.MDB_ID, Args.TRAKT_ID).map { open.getStringExtra(it) })
        val movie = Robolectric.buildActivity(MovieActivity::class.java, open).setup().get()
        // The movie screen, built from the clicked row's intent, is awaited until the title shows
        // under a header line.
        idleUntil { texts(movie.window.decorView).any { it.endsWith("\nPaper Comets") } }

        // The settings button opens the widget's settings; the list chosen there is stored and shown.
        widget.findViewById<View>(R.id.settings).performClick()
        val settings = Robolectric.buildActivity(WidgetPrefActivity::class.java, nextStarted()).setup().get()
        // The elvis operator binds tighter than the comparison, so a list that is not there yet
        // counts as zero rows.
        idleUntil { settings.findViewById<ListView>(android.R.id.list)?.childCount ?: 0 > 0 }
        val prefs = settings.findViewById<ListView>(android.R.id.list)
        prefs.performItemClick(prefs.getChildAt(0), 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog marks trending, the current type, at position 0; position 1 is the box
        // office.
        assertEquals(0, dialog.listView.checkedItemPosition)
        // Kept so that showRows can tell the box-office load from the earlier trending one.
        val trending = BaseApp.widgetPresenter.entities[id]
        shadowOf(dialog).clickOnItem(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("BOXOFFICE", WidgetPrefs.getListType(id))
        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        // The settings screen ends as a widget configuration screen does: RESULT_OK, with the
        // widget id as an extra.
        assertEquals(id, shadowOf(settings).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        // Views are recreated on every update, so the new title is read from a new host view,
        // while the factory bound earlier still serves the rows.
        val updated = widgets.getViewFor(id)
        assertEquals("Box office", updated.findViewById<TextView>(R.id.text).text.toString())
        list = showRows(updated, factory, id, trending)
        assertEquals(listOf("Salt and Static", "14 Aug 2020", "The Quiet Cartographer", "04 Oct 2019", "Lantern Street", "19 Mar 2021"), texts(list))

        // A removed widget forgets its list.
        widgets.getAppWidgetProviderFor(id).onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // After deletion the stored choice is gone, and TRENDING comes back as the default.
        assertEquals("TRENDING", WidgetPrefs.getListType(id))
    }

    @Test
    fun eachWidgetShowsItsOwnList() {
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        val trending = widgets.createWidget(MovieWidget::class.java, R.layout.widget)
        val boxOffice = widgets.createWidget(MovieWidget::class.java, R.layout.widget)
        val first = widgets.getViewFor(trending)
        val firstFactory = factory(first)
        showRows(first, firstFactory, trending, null)
        // The second widget, once it has its first list, is set to the box office, as its settings do.
        val second = widgets.getViewFor(boxOffice)
        val secondFactory = factory(second)
        // The second widget's first load is awaited and kept, so showRows below waits for the
        // reload that follows the new type.
        idleUntil { BaseApp.widgetPresenter.entities[boxOffice] != null }
        val before = BaseApp.widgetPresenter.entities[boxOffice]
        WidgetPrefs.setListType("BOXOFFICE", boxOffice)
        // Calls the presenter directly in place of the settings screen's update.
        BaseApp.widgetPresenter.load(boxOffice)
        assertEquals(listOf("Salt and Static", "14 Aug 2020"), texts(showRows(second, secondFactory, boxOffice, before)).take(2))
        // Asked again, as a launcher does, the first widget still shows its own list.
        assertEquals(listOf("Paper Comets", "22 Nov 2017"), texts(showRows(first, firstFactory, trending, null)).take(2))
    }
}
