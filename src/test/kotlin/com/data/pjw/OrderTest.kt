/*
 * Tests the my-orders screen against orders made directly on the server. open logs in USER_UID,
 * saves two addresses and creates orders, then starts MineOrderActivity and waits for the newest
 * order to show. The tests tap buttons on the top row and check the screen texts and the server's
 * state. SmartRefreshLayout works on timed animations, so refreshed advances the main looper clock
 * while it polls. The address change goes through pickAddress and hands the picker's result back
 * by hand.
 */
package com.data.pjw

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.ui.cart.CartActivity
import com.data.pjw.ui.main.cart.OrderData
import com.data.pjw.ui.mine_order.MineOrderActivity
import com.data.pjw.ui.mine_order.MineOrderAdapter
import com.data.pjw.ui.pay.PayActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** My orders, with orders made on the server (2 × goods 3 at 168.00 each). */
class OrderTest : ShopTestBase() {

    private lateinit var orders: MineOrderActivity

    /**
     * Both getters look the view up again on each use, so they always reach the current adapter.
     */
    private val list get() = orders.findViewById<RecyclerView>(R.id.recyclerView)!!

    private val adapter get() = list.adapter as MineOrderAdapter

    /** Makes an order of [goods] on the server to the first address; its id. */
    private fun order(goods: String = BRAKES): String {
        // Uses whichever address the server lists first.
        val address = shop("address/list")["data"].asJsonObject["list"].asJsonArray[0].asJsonObject["address_id"].asString
        return shop("order/create", "goods" to goods, "money" to "336.00",
            "address_id" to address)["data"].asJsonObject["order_id"].asString
    }

    /** Logs in with two addresses and [count] orders of [goods], opens my orders; the newest order's id. */
    private fun open(count: Int = 1, goods: String = BRAKES): String {
        login(USER_UID)
        saveAddress("广东省广州市天河区", "体育西路1号", true)
        saveAddress("浙江省杭州市西湖区", "文三路2号", false)
        // Orders are made in turn, so the last id is the newest.
        val ids = (1..count).map { order(goods) }
        orders = start(MineOrderActivity::class.java).get()
        refreshed { "订单号" + ids.last() in screenTexts(orders) }
        return ids.last()
    }

    /** Waits for [done] while time passes, as SmartRefreshLayout's refresh starts after its animation. */
    private fun refreshed(done: () -> Boolean) = waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    private fun tap(id: Int) {
        // Acts on the first row shown, which is the newest order.
        shownRows(list).first().findViewById<View>(id)!!.performClick()
        settle(100)
    }

    @Test
    fun listsTheOrders() {
        val id = open()
        assertTrue(screenTexts(orders).containsAll(listOf("我的订单", "订单号$id", "未支付", CartTest.BRAKE_NAME,
            "¥168.00", "x2", "共2件商品", "需付款: ¥336.00", "取消订单", "修改订单", "立即支付")))
    }

    @Test
    fun pagesByTwentyAndRefreshes() {
        // With 21 orders the first page holds 20, and scrolling to index 19 loads the 21st.
        open(21)
        assertEquals(20, adapter.data.size)
        list.scrollToPosition(19)
        assertTrue(waitUntil { adapter.data.size == 21 })
        // Made after the list loaded, so only a refresh can bring it in.
        val newest = order()
        list.scrollToPosition(0)
        val refresh = orders.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
        // Waits until the earlier load has finished, so autoRefresh starts a new refresh.
        refreshed { refresh.state == RefreshState.None }
        refresh.autoRefresh()
        // A refresh reloads page one: 20 rows with the order just made at index 0.
        assertTrue(refreshed { adapter.data.size == 20 && adapter.data[0].orderId == newest })
    }

    @Test
    fun cancelThenDelete() {
        open()
        tap(R.id.order_cancel)
        assertTrue(waitUntil { "删除订单" in screenTexts(orders) })
        assertFalse(screenTexts(orders).any { it == "立即支付" || it == "未支付" })
        // Cancelling sets the server's status to 1, and the row turns into a deletable one.
        assertEquals("1", serverOrders().single()["status"].asString)
        tap(R.id.order_delete)
        assertTrue(waitUntil { adapter.data.isEmpty() })
        assertTrue(serverOrders().isEmpty())
    }

    @Test
    fun payOpensThePayScreenForTheOrder() {
        val id = open()
        tap(R.id.order_pay)
        val next = shadowOf(orders).nextStartedActivity
        assertEquals(PayActivity::class.java.name, next.component?.className)
        val data = next.getParcelableExtra<OrderData>("pay_order_bean")!!
        assertEquals(Triple(id, 2, "336.00"), Triple(data.orderId, data.count, data.money))
    }

    @Test
    fun buyAgainPutsThePaidGoodsInTheCart() {
        open(goods = """[{"goodsId":"3","count":"2"},{"goodsId":"9","count":"1"}]""")
        // The stand-in server has no payment, so the row is marked paid as a paid order would come.
        adapter.data[0].status = "5"
        // Rebinds every row so the paid status labels and buttons show.
        adapter.notifyDataSetChanged()
        settle(100)
        assertTrue(screenTexts(orders).containsAll(listOf("支付成功", "已付款: ¥391.00", "再次购买")))
        // On a paid row, order_pay is the buy-again button.
        tap(R.id.order_pay)
        assertTrue(waitUntil { lastToast() == "添加购物车成功" })
        settle()
        // Both goods are added with a single toast.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(CartActivity::class.java.name, shadowOf(orders).nextStartedActivity.component?.className)
        assertNull(shadowOf(orders).nextStartedActivity) // the cart opens once for both goods
        assertEquals(mapOf(CartTest.BRAKE to 2, CartTest.FILTER to 1), serverCart())
    }

    @Test
    fun changeTheAddressOfAnUnpaidOrder() {
        open()
        // On an unpaid row this button is the change-order one, which opens the address picker.
        tap(R.id.order_delete)
        val (pick, addresses) = pickAddress(orders, "文三路2号")
        // A saved change reloads the list, which then shows an order made meanwhile.
        order()
        // Hands the picker's result back as if the activity had returned it.
        shadowOf(orders).receiveResult(pick, shadowOf(addresses).resultCode, shadowOf(addresses).resultIntent)
        assertTrue(waitUntil { adapter.data.size == 2 })
    }

    companion object {
        /** The default order's goods: 2 × goods 3. */
        const val BRAKES = """[{"goodsId":"3","count":"2"}]"""
    }
}
