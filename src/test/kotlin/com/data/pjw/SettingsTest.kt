/*
 * Tests the settings screen rows and the profile editor, mostly by tapping visible text as a user
 * would. settings() starts the screen and lets posted work run, so rows show their values.
 * rowValue climbs from a row's title to its parent and reads the value view there. Started intents
 * are checked through the activity's shadow. The results are checked in stored SpSetting values
 * and in cache files on disk. The server's user record is checked as well.
 */
package com.data.pjw

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.edit_user.EditUserActivity
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.mine_about.MineAboutActivity
import com.data.pjw.ui.mine_setting.MineSettingActivity
import com.data.pjw.ui.web.WebViewActivity
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The settings screen; the profile editor. */
class SettingsTest : ShopTestBase() {

    /**
     * settle(50) lets work posted during start finish before rows are read.
     */
    private fun settings(): MineSettingActivity = start(MineSettingActivity::class.java).get().also { settle(50) }

    /** The value shown at the end of the settings row [title]. */
    private fun rowValue(a: MineSettingActivity, title: String): String {
        // The title must be visible text. Its direct parent must hold mine_item_item_value, or the
        // lookup fails.
        val row = find(a.window.decorView, title)!!.parent as View
        return row.findViewById<TextView>(R.id.mine_item_item_value).text.toString()
    }

    @Test
    fun textSizeAppliesToLaterScreensAndRestartsMain() {
        login()
        val settings = settings()
        // The text-size row shows the default label before any choice.
        assertEquals("中（默认）", rowValue(settings, "字号设置"))
        tap(settings.window.decorView, "字号设置")
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        tap(picker, "大")
        tap(picker, "确定")
        assertEquals("大", rowValue(settings, "字号设置"))
        // A screen started after the choice gets fontScale 1.15, so the large size reaches newly
        // created activities.
        assertEquals(1.15f, start(MineAboutActivity::class.java).get().resources.configuration.fontScale)
        settings.finish()
        // Finishing settings after a size change starts MainActivity with CLEAR_TASK|NEW_TASK,
        // rebuilding the main screen under the new scale.
        val restart = shadowOf(settings).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, restart.flags)
    }

    @Test
    fun clearCacheEmptiesTheCacheFolder() {
        // A 10240-byte file in cacheDir makes the size label something other than 0K before
        // clearing.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "old.bin").apply { writeBytes(ByteArray(10240)) }
        val settings = settings()
        assertNotEquals("0K", rowValue(settings, "清除缓存"))
        tap(settings.window.decorView, "清除缓存")
        assertEquals("清除成功", lastToast())
        assertEquals("0K", rowValue(settings, "清除缓存"))
        // The file itself is deleted, not just the label reset.
        assertFalse(file.exists())
    }

    @Test
    fun rowsOpenPrivacyPushAndProfilePages() {
        login()
        val settings = settings()
        tap(settings.window.decorView, "隐私协议")
        val web = shadowOf(settings).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        // The privacy row opens WebViewActivity with the page address in the url extra.
        assertEquals("https://www.app.example/privacy.html", web.getStringExtra("url"))
        tap(settings.window.decorView, "推送设置")
        val push = shadowOf(settings).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", push.action)
        // The push row first tries the notification-settings action, naming the app's package in
        // the extra.
        assertEquals(settings.packageName, push.getStringExtra("android.provider.extra.APP_PACKAGE"))
        tap(settings.window.decorView, "个人资料")
        assertEquals(EditUserActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
    }

    @Test
    fun pushFallsBackToTheAppDetailsPage() {
        // A device without a notification settings page: only the app details page resolves.
        val details = ComponentName("com.android.settings", "AppDetails")
        // Registers a settings activity that answers only APPLICATION_DETAILS_SETTINGS intents
        // with a package: URI.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(details)
            addIntentFilterForActivity(details, IntentFilter("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("package")
            })
        }
        // With checkActivities(true), Robolectric throws on an intent no activity resolves, so the
        // notification-settings intent fails and the fallback is taken.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val settings = settings()
        tap(settings.window.decorView, "推送设置")
        val push = shadowOf(settings).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", push.action)
        // The fallback names the app through data of the form package:<packageName>.
        assertEquals("package:" + settings.packageName, push.dataString)
    }

    @Test
    fun logOutForgetsTheUserAndIsHiddenWhenLoggedOut() {
        login()
        val settings = settings()
        tap(settings.window.decorView, "退出登录")
        // Logging out stores an empty uid and closes the screen.
        assertEquals("", SpSetting.uid)
        assertTrue(settings.isFinishing)
        // A settings screen opened afterwards, logged out, hides the exit button.
        assertEquals(View.GONE, settings().findViewById<View>(R.id.bottomExit).visibility)
    }

    @Test
    fun newNicknameEnablesSaveWhichStoresIt() {
        login()
        // The editor fills its fields from SpSetting when it opens, so these values are set before
        // start.
        SpSetting.name = "管理员1"
        SpSetting.icon = "http://127.0.0.1:8321/img/gray.png"
        val edit = start(EditUserActivity::class.java).get()
        val save = edit.findViewById<TextView>(R.id.include_header_last_tv)
        val name = edit.findViewById<EditText>(R.id.edit_user_name)
        assertEquals("管理员1", name.text.toString())
        // The icon loads from the test server, so the test waits for a drawable.
        assertTrue(waitUntil { edit.findViewById<ImageView>(R.id.edit_user_icon).drawable != null })
        // Save stays disabled until the name differs from the stored one.
        assertFalse(save.isEnabled)
        name.setText("老王")
        assertTrue(save.isEnabled)
        save.performClick()
        // The screen closes only after the save request is answered.
        assertTrue(waitUntil { edit.isFinishing })
        assertEquals("老王", SpSetting.name)
        // Reads the record straight from the server with the manager uid header, proving the
        // nickname was saved on the server and not only in SpSetting.
        val info = URL("http://127.0.0.1:8321/user/info").openConnection()
            .apply { setRequestProperty("uid", MANAGER_UID) }.getInputStream().reader().readText()
        assertTrue(info, info.contains("\"nickname\":\"老王\""))
    }
}
