/*
 * Checks the Mine tab of the main screen for a logged-out user, for the user that login() without
 * an argument logs in, and for USER_UID. It also checks the about screen in both of its modes.
 * Each test opens the screen, settles or waits for the user data, and then taps rows by their text
 * or views by id. Started activities are read off the Robolectric shadow, one per call to started.
 */
package com.data.pjw

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.data.pjw.ui.goods_list.GoodsListActivity
import com.data.pjw.ui.login.PhoneLoginActivity
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.mine_about.MineAboutActivity
import com.data.pjw.ui.mine_address.MineAddressActivity
import com.data.pjw.ui.mine_setting.MineSettingActivity
import com.data.pjw.ui.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Mine tab (header, rows, the managers' 新增商品 row); about / customer service. */
class MineTest : ShopTestBase() {

    /**
     * Null when nothing was started; each call takes one started activity off the queue.
     */
    private fun started(a: Activity): String? = shadowOf(a).nextStartedActivity?.component?.className

    /** The main screen on its 我的 tab, once the user data has been asked for. */
    private fun mineTab(): MainActivity {
        val main = start(MainActivity::class.java).get()
        // Selects the fifth tab directly; settle gives the user-data request time to finish.
        main.showTab(4)
        settle()
        return main
    }

    @Test
    fun loggedOutHeaderAndRowsOpenLogin() {
        val main = mineTab()
        assertTrue(screenTexts(main).containsAll(listOf("点击登录", "1秒登录，体验更多功能")))
        main.findViewById<View>(R.id.mine_header).performClick()
        assertEquals(PhoneLoginActivity::class.java.name, started(main))
        // While logged out, the address row leads to login too, like the header.
        tap(main, "收货地址")
        assertEquals(PhoneLoginActivity::class.java.name, started(main))
        assertFalse(screenTexts(main).contains("新增商品"))
    }

    @Test
    fun managerSeesProfileAndNewGoodsRow() {
        // login() without an argument logs in a user whose profile includes the extra goods row
        // checked below.
        login()
        val main = mineTab()
        // The row appears only once the user data has arrived, hence the wait.
        assertTrue(waitUntil { screenTexts(main).contains("新增商品") })
        assertTrue(screenTexts(main).containsAll(listOf("管理员1", "欢迎来到配件网～")))
        tap(main, "新增商品")
        assertEquals(GoodsListActivity::class.java.name, started(main))
        tap(main, "收货地址")
        assertEquals(MineAddressActivity::class.java.name, started(main))
        // Once logged in, the header opens settings instead of login.
        main.findViewById<View>(R.id.mine_header).performClick()
        assertEquals(MineSettingActivity::class.java.name, started(main))
    }

    @Test
    fun otherUsersHaveNoNewGoodsRow() {
        login(USER_UID)
        val main = mineTab()
        // The name is waited for first, so the row is known to be missing after the data has
        // loaded, not before.
        assertTrue(waitUntil { screenTexts(main).contains("配件用户") })
        assertTrue(screenTexts(main).contains("关于配件网"))
        assertFalse(screenTexts(main).contains("新增商品"))
    }

    @Test
    fun customerServiceRowCopiesItsValue() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MineAboutActivity::class.java)
        // With is_about false, the screen shows the customer-service contents.
        val about = start(MineAboutActivity::class.java, intent.putExtra("is_about", false)).get()
        settle()
        assertTrue(screenTexts(about).containsAll(listOf("联系客服", "电话", "000-0000000")))
        tap(about, "000-0000000")
        val clipboard = about.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Tapping the value row puts that value as the first item of the primary clip.
        assertEquals("000-0000000", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", lastToast())
    }

    @Test
    fun aboutFooterOpensThePrivacyPage() {
        // Without the extra, the screen opens in its about mode.
        val about = start(MineAboutActivity::class.java).get()
        settle()
        assertTrue(screenTexts(about).containsAll(listOf("关于配件网", "联系我们", "ad@parts-shop.example")))
        tap(about, "《隐私协议》")
        val next = shadowOf(about).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component?.className)
        assertEquals("https://www.parts-shop.example/privacy.html", next.getStringExtra("url"))
    }
}
