/*
 * Starts WebViewActivity from the intent toActivity builds, then checks the loaded URL, the title
 * shown in the header, and the back button.
 */
package com.data.pjw

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.data.pjw.ui.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The web page opened by WebViewActivity.toActivity(context, url). */
class WebViewTest : ShopTestBase() {

    @Test
    fun loadsTheUrlAndShowsThePageTitle() {
        // A plain activity serves as the caller, so the intent toActivity starts can be taken from
        // its shadow.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.toActivity(caller, "http://127.0.0.1:8321/privacy.html")
        val page = start(WebViewActivity::class.java, shadowOf(caller).nextStartedActivity).get()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals("http://127.0.0.1:8321/privacy.html", shadowOf(web).lastLoadedUrl)

        // Calls the chrome client directly, as a loaded page reporting its title would.
        shadowOf(web).webChromeClient.onReceivedTitle(web, "隐私政策")
        assertEquals(listOf("隐私政策"), texts(page.findViewById(R.id.include_header_title)))
        page.findViewById<View>(R.id.include_header_back).performClick()
        assertTrue(page.isFinishing)
    }
}
