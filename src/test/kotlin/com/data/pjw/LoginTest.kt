/*
 * Drives PhoneLoginActivity against the test server. The activity is opened with a follow-on
 * detail intent in the login_intent extra, a phone number is entered and a code is requested. The
 * code is read from the server's console output, which System.out is redirected into around each
 * test. The success test checks what SpSetting stores, the login_state event and the start of the
 * follow-on intent; the failure test checks that nothing is stored or started.
 */
package com.data.pjw

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.data.pjw.ui.login.PhoneLoginActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Phone login with a code, opened as LoginUtils.isLogin opens it (with the intent to go on to). */
class LoginTest : ShopTestBase() {

    /** The server's console, where it prints the login codes it "sends". */
    private val console = ByteArrayOutputStream()
    /**
     * Kept so restoreConsole can put the original stream back after each test.
     */
    private val stdout = System.out

    @Before
    fun captureConsole() = System.setOut(PrintStream(console, true))

    @After
    fun restoreConsole() = System.setOut(stdout)

    private val detail = Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity::class.java)
        .putExtra("goods_ticket", "5a5adebaa43fa7f3349c1075a4ed8bd3")

    private lateinit var screen: PhoneLoginActivity

    /** Opens the login, enters [PHONE] and asks for a code; returns the code the server sent. */
    private fun requestCode(): String {
        val intent = Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity::class.java)
            .putExtra("login_intent", detail)
        // screen is only set here, so logIn works only after requestCode has run.
        screen = start(PhoneLoginActivity::class.java, intent).get()
        screen.findViewById<EditText>(R.id.login_phone).setText(PHONE)
        screen.findViewById<View>(R.id.login_send_code).performClick()
        // Group 1 captures the digits printed after the phone number, which are the code.
        val sent = Regex("login code for $PHONE: (\\d+)")
        // waitTicking polls while time passes, until both the toast and the printed code have
        // appeared.
        assertTrue(waitTicking { lastToast() == "验证码已发送" && sent.containsMatchIn(console.toString()) })
        // console is an instance field, and JUnit builds a new instance for each test, so the
        // first match is this test's code.
        return sent.find(console.toString())!!.groupValues[1]
    }

    private fun logIn(code: String) {
        screen.findViewById<EditText>(R.id.login_code).setText(code)
        screen.findViewById<View>(R.id.login_btn).performClick()
    }

    @Test
    fun loginWithTheSentCodeStoresTheUserAndGoesOn() {
        // The cart line exists before the login, so the cartCount of 1 checked afterwards is read
        // from the server at login.
        assertEquals(0, shop("cart/save", "goods_id" to 1)["code"].asInt) // one line in the cart already
        val posted = mutableListOf<Boolean>()
        // observeForever records every value posted on login_state; exactly one true is expected.
        LiveEventBus.get("login_state", Boolean::class.java).observeForever { posted.add(it) }

        logIn(requestCode())
        assertTrue(waitTicking { screen.isFinishing })
        assertEquals(USER_UID, SpSetting.uid)
        assertEquals("配件用户", SpSetting.name)
        assertEquals("http://127.0.0.1:8321/img/gray.png", SpSetting.icon)
        assertEquals(1, SpSetting.cartCount)
        assertEquals(listOf(true), posted)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, next.component?.className)
        assertEquals(detail.getStringExtra("goods_ticket"), next.getStringExtra("goods_ticket"))
    }

    @Test
    fun aWrongCodeToastsAndStoresNothing() {
        val code = requestCode()
        // Picks a code that always differs from the one sent.
        logIn(if (code == "123456") "654321" else "123456")
        assertTrue(waitTicking { lastToast() == "登录失败" })
        // An empty uid means no user was stored.
        assertEquals("", SpSetting.uid)
        assertTrue(!screen.isFinishing)
        // Null means the follow-on intent was not started.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    companion object {
        const val PHONE = "13900000000"
    }
}
