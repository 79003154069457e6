package com.data.pjw

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.data.pjw.data.SpSetting
import com.data.pjw.server.ShopServer
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Base of the app's tests: a fresh shop server from stubs/ on the port the app's base_url names, the app
 * (Application, Koin) as Robolectric starts it, and helpers that run the main looper while answers arrive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class ShopTestBase {

    lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = ShopServer.start()
    }

    @After
    fun stopServerAndKoin() {
        server.stop(0)
        stopKoin()
    }

    /** Logs in as the seeded user [uid] (default: goods manager 13800000001), as a login would store it. */
    fun login(uid: String = MANAGER_UID) {
        SpSetting.uid = uid
    }

    /** Runs the main looper until [done] holds (server answers arrive on other threads), at most [millis]. */
    fun waitUntil(millis: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /** Runs the main looper for [millis], for answers whose arrival shows nothing to wait on. */
    fun settle(millis: Long = 300) {
        waitUntil(millis) { false }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup()

    /** The visible texts under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The visible TextView under [v] that shows exactly [text], or null. */
    fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** Taps the visible text [text] under [root] as a user would: the nearest view that handles clicks gets it. */
    fun tap(root: View, text: String) {
        var v = find(root, text) ?: error("no $text in ${texts(root)}")
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        settle(50)
    }

    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    fun screenTexts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    companion object {
        const val MANAGER_UID = "14f73469254a89f24974423b04184640"
        const val USER_UID = "b3846a46964ae66e201addaf3e3defb5"
    }
}
