/*
 * Tests PayActivity, started with an OrderData for 2 of goods 3 at 336.00. It covers the pay
 * methods, the default address, the total, order creation, the follow-up query after WeChat and
 * address choice. It also holds helpers used by OrderTest: saving an address, listing the server's
 * orders, and choosing an address in the picker. openPay logs in, puts the goods in the server
 * cart, starts the screen and waits for its pay methods. Each test then picks a method or an
 * address and submits.
 */
package com.data.pjw

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.data.pjw.ui.main.cart.OrderBean
import com.data.pjw.ui.main.cart.OrderData
import com.data.pjw.ui.mine_address.MineAddressActivity
import com.data.pjw.ui.pay.PayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Adds an address for the test user on the server. */
internal fun ShopTestBase.saveAddress(region: String, address: String, default: Boolean) {
    // The server gets the default flag as "1" or "0".
    shop("address/save", "name" to "王五", "mobile" to "13900000000", "region" to region, "address" to address,
        "default" to if (default) "1" else "0")
}

/** The test user's orders on the server, newest first. */
internal fun ShopTestBase.serverOrders() = shop("order/list")["data"].asJsonObject["list"].asJsonArray.map { it.asJsonObject }

/**
 * Opens the address list that [from] started for a result (choosing, not managing) and taps the address ending
 * in [ending]; returns the request and the list, whose result the caller hands back.
 */
internal fun ShopTestBase.pickAddress(from: Activity, ending: String): Pair<Intent, MineAddressActivity> {
    // Takes the request from the shadow's queue; is_from_pay puts the list in choosing mode.
    val pick = shadowOf(from).nextStartedActivityForResult.intent
    assertEquals(MineAddressActivity::class.java.name, pick.component?.className)
    assertTrue(pick.getBooleanExtra("is_from_pay", false))
    val list = start(MineAddressActivity::class.java, pick).get()
    waitUntil { screenTexts(list).any { it.endsWith(ending) } }
    // The TextView's parent row takes the click.
    list.findViewById<View>(R.id.recyclerView)!!.all().first { it is TextView && it.text.endsWith(ending) }
        .parent.let { (it as View).performClick() }
    return pick to list
}

/** The pay screen, opened with the order the cart builds (2 × goods 3 at 168.00). */
class PayTest : ShopTestBase() {

    private lateinit var controller: ActivityController<PayActivity>

    private val pay get() = controller.get()

    /** Starts the pay screen with the order the cart builds. */
    private fun startPay() {
        // One line, goods 3 × 2, giving a count of 2 and money of 336.00.
        val order = OrderData(null, listOf(OrderBean("3", "2")), 2, "336.00", 1, null)
        controller = start(PayActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PayActivity::class.java)
            .putExtra("pay_order_bean", order))
    }

    /** Opens the pay screen and waits for its pay methods and, if given, the default [address]. */
    private fun openPay(address: String? = null) {
        login(USER_UID)
        // The cart line lets the test check that creating the order empties the cart.
        shop("cart/save", "goods_id" to "3", "count" to 2)
        startPay()
        // listOfNotNull drops a null address, so the wait is then only for the pay methods.
        waitUntil { screenTexts(pay).containsAll(listOfNotNull("货到付款", address)) }
    }

    /**
     * Returns the row holding the named method, which is the view that takes the click.
     */
    private fun method(name: String) = pay.findViewById<View>(R.id.recyclerView)!!.all()
        .first { it.id == R.id.pay_item_name && (it as TextView).text == name }.parent as View

    private fun submit() {
        pay.findViewById<View>(R.id.pay_apply)!!.performClick()
        // settle(100) gives the submit's request time to run.
        settle(100)
    }

    @Test
    fun showsPayMethodsDefaultAddressAndTotal() {
        saveAddress("广东省广州市天河区", "体育西路1号", true)
        saveAddress("浙江省杭州市西湖区", "文三路2号", false)
        openPay(HOME)
        assertTrue(screenTexts(pay).containsAll(listOf("微信", "支付宝", "货到付款", HOME, "数量：2", "总额：￥336.00")))
        // WeChat is the method checked by default.
        assertTrue(method("微信").findViewById<CheckBox>(R.id.pay_item_check)!!.isChecked)
    }

    @Test
    fun weChatPayCreatesTheOrderWhichStaysUnpaid() {
        saveAddress("广东省广州市天河区", "体育西路1号", true)
        openPay(HOME)
        submit()
        assertTrue(waitUntil { serverOrders().isNotEmpty() })
        val order = serverOrders().single()
        // Status 0 is unpaid; the total is 336.00 and the count is 2.
        assertEquals(listOf("0", "336.00", "2"), listOf("status", "total_fee", "num").map { order[it].asString })
        // Creating the order empties the user's server cart.
        assertEquals(mapOf<String, Int>(), serverCart())
        settle()
        // Not paid yet, so the screen stays open.
        assertFalse(pay.isFinishing)
        // Back from WeChat, the order is asked for again; paid, the screen closes.
        server.createContext("/order/query") { ex ->
            val body = """{"code":0,"msg":"","data":{"order_id":"${order["order_id"].asString}","status":"5"}}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // Pausing and resuming makes the screen query the order again, and a paid order closes it.
        controller.pause().resume()
        assertTrue(waitUntil { pay.isFinishing })
    }

    @Test
    fun applyBeforeThePayMethodsArriveDoesNothing() {
        // With the server stopped, the pay methods never arrive, so submit shows no toast.
        server.stop(0)
        startPay()
        submit()
        assertNull(lastToast())
    }

    @Test
    fun noAddressShowsAToast() {
        openPay()
        // Cash on delivery is chosen, so the missing address is what blocks the submit.
        method("货到付款").performClick()
        submit()
        assertEquals("请选择地址", lastToast())
        // No order was made.
        assertTrue(serverOrders().isEmpty())
    }

    @Test
    fun anotherAddressChosenThenCashOnDelivery() {
        saveAddress("广东省广州市天河区", "体育西路1号", true)
        saveAddress("浙江省杭州市西湖区", "文三路2号", false)
        openPay(HOME)
        pay.findViewById<View>(R.id.pay_address)!!.performClick()
        val (pick, list) = pickAddress(pay, "文三路2号")
        // The picker closes itself once an address is chosen.
        assertTrue(list.isFinishing)
        shadowOf(pay).receiveResult(pick, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        // The pay screen now shows the chosen address in place of the default.
        assertTrue("浙江省杭州市西湖区文三路2号" in screenTexts(pay))
        method("货到付款").performClick()
        submit()
        assertTrue(waitUntil { serverOrders().isNotEmpty() })
        assertEquals("0", serverOrders().single()["status"].asString)
    }

    companion object {
        const val HOME = "广东省广州市天河区体育西路1号"
    }
}
