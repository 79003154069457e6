/*
 * Tests the first start through SplashActivity. The privacy dialog is found among the splash's
 * fragments and their children. Agreeing stores consent and opens MainActivity. Refusing stores
 * nothing and starts nothing. Consent stored beforehand skips the dialog.
 */
package com.data.pjw

import android.view.View
import androidx.fragment.app.DialogFragment
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The splash screen and the privacy dialog of the first start. */
class StartTest : ShopTestBase() {

    /**
     * The dialog may be held by the activity or by a child fragment manager; single() demands
     * exactly one.
     */
    private fun privacyDialog(splash: SplashActivity) = splash.supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<DialogFragment>().single()

    @Test
    fun agreeingStoresConsentAndOpensMainScreen() {
        val splash = start(SplashActivity::class.java).get()
        settle()
        privacyDialog(splash).requireView().findViewById<View>(R.id.privacy_agree).performClick()
        settle()
        assertTrue(SpSetting.isUserAgree)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun refusingClosesTheApp() {
        val splash = start(SplashActivity::class.java).get()
        settle()
        privacyDialog(splash).requireView().findViewById<View>(R.id.privacy_refuse).performClick()
        settle()
        // After refusing, consent stays false, no activity starts and the splash finishes.
        assertTrue(!SpSetting.isUserAgree)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun laterStartsGoStraightOn() {
        // Storing consent before start makes the splash open the main screen without a dialog.
        SpSetting.isUserAgree = true
        val splash = start(SplashActivity::class.java).get()
        settle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
