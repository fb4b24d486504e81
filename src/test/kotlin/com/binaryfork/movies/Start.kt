/*
 * Has no assertions: it waits for the main screen to fill, then records its picture and prints its
 * texts. The activity class comes from the package's launch intent, so it follows the manifest,
 * and the result is cast to MainActivity.
 */
package com.binaryfork.movies

import android.app.Activity
import android.widget.ImageView
import com.binaryfork.movies.ui.main.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the program as Android does, with Robolectric as the host and the replacement server
 * answering its services: BaseApp and the launcher activity come from the manifest. Once the main
 * screen's rows and pictures have arrived, the window is saved to target/start.png and its texts are printed.
 * Run it with `mvn test -Dtest=Start`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
                .setup().get() as MainActivity
        val header = main.mainHeader
        // The carousel cards and the movie posters, once their pictures have arrived too.
        val pictures = { (0 until header.headerRecycler.childCount).map { header.headerRecycler.getChildAt(it) as ImageView } +
                (0 until header.horizontalList.childCount).map { header.horizontalList.getChildAt(it).findViewById<ImageView>(R.id.poster) } }
        // Waits for all three horizontal lists, the adapter's data, the carousel and every
        // picture, within idleUntil's 15-second limit.
        idleUntil {
            header.horizontalList.childCount > 0 && header.horizontalListSecond.childCount > 0 &&
                    header.horizontalListThird.childCount > 0 && main.adapter.data.size > 0 &&
                    header.headerRecycler.childCount > 0 && pictures().all { it.drawable != null }
        }

        val window = main.window.decorView
        // The class draws with native graphics, so the saved png holds real pixels.
        snap(window, "start")
        texts(window).forEach { println(it) }
    }
}
