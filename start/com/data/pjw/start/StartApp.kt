/*
 * Starts the shop server, then opens the app from SplashActivity under Robolectric and agrees to
 * the privacy dialog if one shows. It then starts MainActivity with the intent the splash
 * produced, lets answers arrive, prints the visible texts and saves a PNG of the screen.
 * GraphicsMode NATIVE is what lets root.draw produce real pixels. The server is stopped in
 * finally, whatever step fails.
 */
package com.data.pjw.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.data.pjw.R
import com.data.pjw.server.ShopServer
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn -q test -Pstart`): starts the shop server from stubs/ and the app under
 * Robolectric from SplashActivity, agrees to the privacy dialog, opens the main screen, prints what it shows
 * and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val server = ShopServer.start()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // A full second on the main looper lets the splash show its dialog or move on.
            settle(1000)
            val privacy = splash.supportFragmentManager.fragments
                .flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<DialogFragment>().firstOrNull()
            if (privacy != null) {
                println("privacy dialog: " + texts(privacy.requireView()).joinToString(" "))
                privacy.requireView().findViewById<View>(R.id.privacy_agree).performClick()
                settle(200)
            }
            // If the splash started nothing, a plain MainActivity intent is used instead.
            val next = shadowOf(splash).nextStartedActivity ?: Intent(splash, MainActivity::class.java)
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            // Three seconds let the main screen's server answers arrive before it is read.
            settle(3000)
            val root = main.window.decorView
            println("main screen: " + texts(root).joinToString(" | "))
            // The bitmap takes the decor view's laid-out size, so setup() must have measured it
            // first.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/main-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: " + file.absolutePath)
        } finally {
            server.stop(0)
        }
    }

    /** Runs the main looper for [millis], so that answers from the server reach the screen. */
    private fun settle(millis: Long) {
        // Unlike ShopTestBase.settle, there is no condition here: it always runs the looper for
        // the full time.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Visible, non-blank texts in layout order; hidden subtrees are skipped entirely.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
