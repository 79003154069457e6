/*
 * Starts the goods detail screen with the extra the lists use, and waits, with the clock running,
 * for the title the server sends back. It then checks what the screen shows and which screens its
 * bottom buttons start. The cart flow depends on login: logged out, add opens phone login and the
 * server cart stays empty. Logged in, each add gives one toast, and the badge counts kinds of
 * goods, not pieces. Stopping the server checks that a failed add changes neither toasts, badge
 * nor the stored cart count.
 */
package com.data.pjw

import android.content.Intent
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.data.pjw.ui.login.PhoneLoginActivity
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.mine_about.MineAboutActivity
import com.data.pjw.ui.sort_list.SortListActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The goods detail screen, opened with the goods ticket as the lists open it. */
class GoodsDetailTest : ShopTestBase() {

    private fun open(): GoodsDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity::class.java)
            .putExtra("goods_ticket", FILTER)
        val detail = start(GoodsDetailActivity::class.java, intent).get()
        // waitTicking lets delayed posts run while the detail arrives from the server.
        assertTrue(waitTicking { text(detail, R.id.detail_header_title) == "博世 机油滤清器 0986AF0051" })
        return detail
    }

    private fun text(a: GoodsDetailActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun showsImagesPricesSpecsAndWebDetail() {
        val detail = open()
        // realCount is the number of pictures, without the extra pages the banner adds for
        // looping.
        assertEquals(2, detail.findViewById<Banner<*, *>>(R.id.detail_banner).realCount)
        assertEquals("28.00", text(detail, R.id.detail_price))
        val market = detail.findViewById<TextView>(R.id.detail_market_price).text as Spanned
        assertEquals("市场价 ¥35.00", market.toString())
        // There must be exactly one strikethrough span, and it covers only the price, not the
        // label before it.
        val strike = market.getSpans(0, market.length, StrikethroughSpan::class.java).single()
        assertEquals("35.00", market.substring(market.getSpanStart(strike), market.getSpanEnd(strike)))
        assertEquals("适用大众/奥迪", text(detail, R.id.detail_specs_value))
        // The header line joins the minimum count, sales and brand.
        assertEquals("起售数：2  销量：310  品牌：博世", text(detail, R.id.detail_header_desc))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.detail_web_ll).visibility)
        // The web part loads a URL whose path contains /detail/ followed by the ticket.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.detail_web)).lastLoadedUrl.contains("/detail/$FILTER"))
    }

    @Test
    fun addingToCartAsksForLoginFirstThenRaisesTheBadgeOnce() {
        var detail = open()
        detail.findViewById<View>(R.id.cart_apply).performClick()
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component?.className)
        // Settling first gives a stray add time to reach the server before the empty-cart check.
        settle()
        assertEquals(mapOf<String, Int>(), serverCart())

        login(USER_UID)
        // Reopening the screen makes it read the logged-in state.
        detail = open()
        val badge = detail.findViewById<TextView>(R.id.detail_bottom_cart_num)
        assertEquals(View.GONE, badge.visibility)
        repeat(2) { done ->
            detail.findViewById<View>(R.id.cart_apply).performClick()
            // Waiting for the nth toast, rather than sleeping, makes the second add start only
            // after the first has answered.
            assertTrue(waitTicking { ShadowToast.shownToastCount() == done + 1 })
        }
        assertEquals("添加购物车成功", lastToast())
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString()) // one kind of goods, added twice
        assertEquals(1, SpSetting.cartCount)
        // The server keys its cart by goods id, which differs from the ticket the screen was
        // opened with.
        assertEquals(mapOf("1" to 3), serverCart()) // the minimum of 2, then one more
    }

    @Test
    fun brandWaitsForTheDetailAndAFailedAddChangesNothing() {
        login(USER_UID)
        // With an unknown ticket the detail never loads, so the brand button has no brand to open.
        val missing = start(GoodsDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            GoodsDetailActivity::class.java).putExtra("goods_ticket", "missing")).get()
        settle()
        missing.findViewById<View>(R.id.detail_bottom_brand).performClick()
        assertNull(shadowOf(missing).nextStartedActivity)
        val detail = open()
        // stop(0) closes the server at once, so the next add fails to connect.
        server.stop(0)
        detail.findViewById<View>(R.id.cart_apply).performClick()
        settle()
        // No toast at all: neither success nor an error message.
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.detail_bottom_cart_num).visibility)
        assertEquals(0, SpSetting.cartCount)
    }

    @Test
    fun bottomButtonsOpenCartTabBrandListAndCustomerService() {
        val detail = open()
        val started = shadowOf(detail)
        detail.findViewById<View>(R.id.detail_bottom_cart).performClick()
        started.nextStartedActivity.let {
            assertEquals(MainActivity::class.java.name, it.component?.className)
            // Position 3 is the cart tab, the same child CartTest opens.
            assertEquals(3, it.getIntExtra("main_show_position", -1))
        }
        detail.findViewById<View>(R.id.detail_bottom_brand).performClick()
        started.nextStartedActivity.let {
            assertEquals(SortListActivity::class.java.name, it.component?.className)
            assertEquals(BOSCH, it.getStringExtra("sort_br_ticket"))
            assertEquals("博世", it.getStringExtra("sort_title"))
        }
        detail.findViewById<View>(R.id.detail_bottom_share).performClick()
        started.nextStartedActivity.let {
            assertEquals(MineAboutActivity::class.java.name, it.component?.className)
            // The share button opens the about screen with is_about false.
            assertEquals(false, it.getBooleanExtra("is_about", true))
        }
    }

    companion object {
        const val FILTER = "5a5adebaa43fa7f3349c1075a4ed8bd3"
        const val BOSCH = "bc1638d6c4aec01151b945724057b81d"
    }
}
