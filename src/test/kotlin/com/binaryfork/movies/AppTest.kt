/*
 * Base class for the Robolectric tests. It starts one replacement server per sandbox and, before
 * every test, resets the server, empties Glide's caches and starts catching uncaught exceptions on
 * the test thread. After every test it fails if a crash was caught. Its helpers run the main
 * looper until a condition holds, start activities directly or from the last intent one started,
 * search view trees for texts, and save a window's picture. Server answers are delivered on the
 * main looper, so tests call idleUntil after anything that waits for them.
 */
package com.binaryfork.movies

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import replacement.ReplacementServer
import java.io.File
import kotlin.concurrent.thread

/**
 * The app under Robolectric, as Android starts it from the manifest, with its web services
 * answered by the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * One server for each sandbox: the app's API objects are built once and keep its url.
         */
        val server: ReplacementServer = ReplacementServer.start().also { System.setProperty("movies.server", it.url) }
    }

    @Before
    fun resetServer() {
        // The server outlives each test, so its recorded state is cleared first.
        server.reset()
    }

    /** An exception that reaches the main thread's handler, which on a device ends the app. */
    private var crash: Throwable? = null

    @Before
    fun catchCrashes() {
        // A fresh handler is installed for each test, and crash belongs to the test instance, so
        // one test's crash never fails another.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
    }

    @After
    fun noCrash() {
        // Runs after the test body, so a crash fails even a test whose assertions passed; the
        // crash is kept as the cause.
        crash?.let { throw AssertionError("the app crashed", it) }
    }

    /** Glide outlives a test: with its caches emptied, each test's pictures come from the server. */
    @Before
    fun clearPictures() {
        val glide = Glide.get(RuntimeEnvironment.getApplication())
        glide.clearMemory()
        // Glide refuses to clear its disk cache on the main thread, so this runs on a worker
        // thread and is joined.
        thread { glide.clearDiskCache() }.join()
    }

    /**
     * Runs the main looper, where the answers of the background requests arrive, until the
     * condition holds.
     */
    fun idleUntil(condition: () -> Boolean) {
        // The deadline is 15 seconds of wall-clock time; a condition that never holds fails with
        // "timed out" instead of hanging.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            // Each round runs all due main-looper tasks before checking, then sleeps 10 ms so
            // background requests can deliver.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for a second, time for an answer that must not come. */
    fun idleForASecond() {
        val end = System.currentTimeMillis() + 1000
        // The condition watches only the clock, so this always runs its full second; the test then
        // checks that nothing arrived.
        idleUntil { System.currentTimeMillis() > end }
    }

    /**
     * setup() takes the activity through create, start, resume and becoming visible; the reified T
     * lets callers write start<MainActivity>().
     */
    inline fun <reified T : Activity> start(intent: Intent? = null): T =
            Robolectric.buildActivity(T::class.java, intent).setup().get()

    /**
     * The activity the given one started last, created with the intent it was started with.
     */
    fun startNext(activity: Activity): Activity {
        val intent = shadowOf(activity).nextStartedActivity
        // Precondition: the activity must have started an intent with a component; otherwise the
        // !! throws. The class is loaded by name from that component.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                .setup().get()
    }

    /**
     * The first TextView under the view that shows exactly this text.
     */
    fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        // Depth-first in child index order, including hidden views. The sequence is lazy, so the
        // search stops at the first match.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * The texts of the shown TextViews under the view, in layout order.
     */
    fun texts(view: View): List<String> = when {
        // A view that is invisible or gone hides its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Saves a window's picture as target/<name>.png and gives it (the test draws with native graphics).
     */
    fun snap(window: View, name: String): Bitmap {
        // The window must already be laid out, since a zero width or height makes createBitmap
        // throw. The png is written under target relative to the working directory, replacing any
        // earlier one of the same name.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return bitmap
    }
}
