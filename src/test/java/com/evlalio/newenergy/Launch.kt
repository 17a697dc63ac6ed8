package com.evlalio.newenergy

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.evlalio.newenergy.ui.home.view.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): runs the stand-in server, launches MainActivity as Robolectric launches
 * an activity, waits for the home feed and saves what the screen shows to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launch {
    @Test
    fun start() {
        // The server must run before the activity is built, because the feed is requested at
        // start.
        startServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = activity.findViewById<RecyclerView>(R.id.rv_commend)
        // The banner header is one item, so more than one means at least one row arrived.
        waitUntil { (feed.adapter?.itemCount ?: 0) > 1 }
        val root = activity.window.decorView
        // 360 x 640 dp at xhdpi (2 px per dp) gives a 720 x 1280 px screen.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        // A relative path against the working directory; the stream throws if target does not
        // exist.
        File("target/screenshot.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screenshot.png")
    }
}
