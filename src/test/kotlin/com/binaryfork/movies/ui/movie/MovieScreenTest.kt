/*
 * Base for the movie-screen tests. open goes through the app's own intent helper, then builds the
 * activity from the intent that was captured. build records every controller it sets up in opened.
 * An @After step walks opened in reverse, so screens created later are paused, stopped and
 * destroyed first.
 */
package com.binaryfork.movies.ui.movie

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import com.binaryfork.movies.AppTest
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.movie.info.InfoFragment
import com.binaryfork.movies.util.Intents
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Opens the movie screen as the app's rows do (Intents.startMovieActivity), and closes every
 * screen a test opened, so no tab of it still listens to the app's event bus in the next test.
 */
abstract class MovieScreenTest : AppTest() {

    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller made through build, in creation order.
     */
    val opened = ArrayList<ActivityController<out Activity>>()

    fun open(type: Type, imdb: String?, tmdb: String?, trakt: String?): MovieActivity {
        Intents.startMovieActivity(app, "", type, imdb, tmdb, trakt)
        // next takes the intent that startMovieActivity has just queued on the application.
        return build(MovieActivity::class.java, next()).get()
    }

    fun <T : Activity> build(activity: Class<T>, intent: Intent): ActivityController<T> =
            Robolectric.buildActivity(activity, intent).setup().also { opened.add(it) }

    /** The intent of the activity started last. */
    fun next(): Intent = shadowOf(app).nextStartedActivity

    /** Clicks the view and gives the intent the click started. */
    fun clickOpens(view: View): Intent {
        view.performClick()
        return next()
    }

    /**
     * Content view of the first fragment of type T; view!! throws if that fragment has no view
     * yet.
     */
    inline fun <reified T : Fragment> MovieActivity.tab(): View =
            supportFragmentManager.fragments.first { it is T }.view!!

    /** The info tab once the spinner is gone, which it is once all three sources have answered. */
    fun MovieActivity.loadedInfo(): View = tab<InfoFragment>().also { info ->
        idleUntil { info.findViewById<View>(R.id.mainProgressBar).visibility == View.GONE }
    }

    @After
    fun closeScreens() {
        opened.reversed().forEach { it.pause().stop().destroy() }
    }
}
