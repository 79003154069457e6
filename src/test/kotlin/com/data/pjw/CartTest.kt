/*
 * Cart tab tests, plus helpers shared with other tests. shop posts a form to the test server as a
 * given uid and returns the parsed answer; serverCart reads the cart back as goods id to count;
 * all and shownRows walk the view tree. Each test seeds the cart through the server before the
 * main screen starts, opens the fourth bottom tab, and waits until one goods-name view exists per
 * seeded id. It then taps checkboxes, count buttons and dialogs, and compares the bottom total and
 * checkout count with the server's cart.
 */
package com.data.pjw

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.main.cart.CartFragment
import com.data.pjw.ui.main.cart.OrderData
import com.data.pjw.ui.pay.PayActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Calls the test's shop server as user [uid] (setup and checks only); the answer's "data". */
internal fun ShopTestBase.shop(path: String, vararg form: Pair<String, Any>, uid: String = ShopTestBase.USER_UID): JsonObject {
    // The port is taken from the running server object, whereas some other tests use a fixed port.
    val c = URL("http://127.0.0.1:${server.address.port}/$path").openConnection() as HttpURLConnection
    c.setRequestProperty("uid", uid)
    // doOutput makes this a POST with the form as its body. Values are turned into strings and
    // URL-encoded; keys are sent as they are.
    c.doOutput = true
    c.outputStream.use { out ->
        out.write(form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode("$v", "UTF-8") }.toByteArray())
    }
    // Returns the whole answer, not just its data: serverCart reads ["data"] and addGoods reads
    // ["code"].
    return Gson().fromJson(c.inputStream.reader().readText(), JsonObject::class.java)
}

/** The caller's cart on the server: goods id → count. */
internal fun ShopTestBase.serverCart(): Map<String, Int> = shop("cart/list")["data"].asJsonObject["list"].asJsonArray
    .flatMap { it.asJsonObject["goods_arr"].asJsonArray }
    .associate { it.asJsonObject["goods_id"].asString to it.asJsonObject["count"].asInt }

/** Every view under this one, this one first. */
internal fun View.all(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: listOf())

/** The rows [rv] shows now (not those an animation still draws). */
internal fun shownRows(rv: View) = (rv as RecyclerView).let { r ->
    (0 until r.childCount).map { r.getChildAt(it) }.filter { r.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }
}

/** The cart tab of the main screen. */
class CartTest : ShopTestBase() {

    private lateinit var main: MainActivity

    /**
     * single() fails if there is not exactly one cart fragment.
     */
    private val cart get() = main.supportFragmentManager.fragments.filterIsInstance<CartFragment>().single().requireView()

    private fun text(id: Int) = cart.findViewById<TextView>(id)!!.text.toString()

    private fun group(brand: String) = shownRows(cart.findViewById(R.id.recyclerView)!!)
        .first { it.findViewById<TextView>(R.id.cart_store_name)!!.text == brand }

    /** The row of cart line [name] in its brand's list. */
    private fun line(name: String) = shownRows(cart.findViewById(R.id.recyclerView)!!).flatMap { shownRows(it.findViewById(R.id.cart_rv)!!) }
        .first { it.findViewById<TextView>(R.id.cart_goods_name)!!.text == name }

    private fun count(name: String) = line(name).findViewById<TextView>(R.id.number_value)!!.text.toString()

    /**
     * settle(100) after each tap lets posted updates land before anything is read.
     */
    private fun tap(view: View, id: Int) = view.findViewById<View>(id)!!.performClick().also { settle(100) }

    /** Logs in, puts [goods] (ids) in the cart through the server, opens the main screen's 进货单 tab. */
    private fun openCart(vararg goods: String) {
        login(USER_UID)
        goods.forEach { shop("cart/save", "goods_id" to it) }
        main = start(MainActivity::class.java).get()
        main.findViewById<ViewGroup>(R.id.bottomBar)!!.getChildAt(3).performClick()
        // Counting goods-name views, not group rows, waits until the nested lists are bound too.
        waitUntil { cart.all().count { it.id == R.id.cart_goods_name } == goods.size }
    }

    @Test
    fun cartTabShowsLinesByBrand() {
        openCart(BRAKE, PLUGS, FILTER)
        val shown = texts(cart)
        assertTrue(shown.containsAll(listOf("博世", BRAKE_NAME, "168.00", PLUGS_NAME, "45.50", "马勒", FILTER_NAME)))
        assertTrue(shown.indexOf("马勒") > shown.indexOf(PLUGS_NAME))
        // Added once with no count, this line shows 4; plusAndMinusNeverGoBelowTheMinimum treats 4
        // as its floor.
        assertEquals("4", count(PLUGS_NAME))
        assertTrue(shown.containsAll(listOf("管理", "全选", "合计：0", "结算(0)")))
    }

    @Test
    fun totalFollowsCheckedLinesGroupsAndAll() {
        openCart(BRAKE, PLUGS, FILTER)
        tap(line(BRAKE_NAME), R.id.cart_check_two)
        // One line at 168.00 × 1.
        assertEquals("合计：168.00" to "结算(1)", text(R.id.cart_all_money) to text(R.id.cart_apply))
        tap(group("马勒"), R.id.cart_check_one)
        // Checking the group checks its only line: 168.00 + 55.00 = 223.00, and 1 + 1 = 2 pieces.
        assertEquals("合计：223.00" to "结算(2)", text(R.id.cart_all_money) to text(R.id.cart_apply))
        assertTrue(line(FILTER_NAME).findViewById<CheckBox>(R.id.cart_check_two)!!.isChecked)
        tap(cart, R.id.checkbox_all)
        // All lines: 168.00 + 4 × 45.50 + 55.00 = 405.00, and 1 + 4 + 1 = 6 pieces. The count is a
        // sum of pieces, not lines.
        assertEquals("合计：405.00" to "结算(6)", text(R.id.cart_all_money) to text(R.id.cart_apply))
        assertTrue(cart.all().filter { it.id == R.id.cart_check_one || it.id == R.id.cart_check_two }
            .all { (it as CheckBox).isChecked })
        tap(line(PLUGS_NAME), R.id.cart_check_two)
        // Unchecking that line takes off 4 × 45.50 = 182.00 and 4 pieces.
        assertEquals("合计：223.00" to "结算(2)", text(R.id.cart_all_money) to text(R.id.cart_apply))
        tap(cart, R.id.cart_apply)
        // The order handed to the pay screen carries the same money string as the total.
        assertEquals("223.00", shadowOf(main).nextStartedActivity.getParcelableExtra<OrderData>("pay_order_bean")!!.money)
        tap(cart, R.id.checkbox_all)
        // Tapping select-all when everything is checked clears it all; the empty total shows 0
        // with no decimals.
        assertEquals("合计：0" to "结算(0)", text(R.id.cart_all_money) to text(R.id.cart_apply))
    }

    @Test
    fun plusAndMinusNeverGoBelowTheMinimum() {
        openCart(PLUGS)
        // The line is checked so that count changes show up in the total.
        tap(line(PLUGS_NAME), R.id.cart_check_two)
        tap(line(PLUGS_NAME), R.id.number_sub)
        // A minus at the minimum leaves the count at 4.
        assertEquals("4", count(PLUGS_NAME))
        tap(line(PLUGS_NAME), R.id.number_add)
        // The plus is posted to the server; 5 × 45.50 = 227.50.
        assertTrue(waitUntil { serverCart() == mapOf(PLUGS to 5) })
        assertEquals("合计：227.50" to "结算(5)", text(R.id.cart_all_money) to text(R.id.cart_apply))
        tap(line(PLUGS_NAME), R.id.number_sub)
        tap(line(PLUGS_NAME), R.id.number_sub)
        // 5 → 4, then the second minus is ignored at the minimum; 4 × 45.50 = 182.00.
        assertTrue(waitUntil { serverCart() == mapOf(PLUGS to 4) })
        assertEquals("合计：182.00", text(R.id.cart_all_money))
    }

    @Test
    fun countDialogSetsTheCount() {
        openCart(BRAKE)
        tap(line(BRAKE_NAME), R.id.number_view)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.cart_sure)!!.performClick() // an empty field is ignored
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.cart_edit)!!.setText("7")
        dialog.findViewById<View>(R.id.cart_sure)!!.performClick()
        // The typed count is saved on the server and shown on the line.
        assertTrue(waitUntil { serverCart() == mapOf(BRAKE to 7) })
        assertEquals("7", count(BRAKE_NAME))
    }

    @Test
    fun manageModeDeletesCheckedLinesAndClearsAll() {
        openCart(BRAKE, PLUGS, FILTER)
        tap(cart, R.id.cart_manage)
        // Manage mode replaces checkout with clear-all and delete.
        assertTrue(texts(cart).containsAll(listOf("完成", "清空", "删除")) && "结算(0)" !in texts(cart))
        tap(line(BRAKE_NAME), R.id.cart_check_two)
        tap(cart, R.id.cart_del)
        // Deleting asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cart_sure)!!.performClick()
        assertTrue(waitUntil { BRAKE_NAME !in texts(cart) })
        // Only the unchecked lines are left on the server.
        assertEquals(setOf(PLUGS, FILTER), serverCart().keys)
        tap(cart, R.id.cart_quick_del)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cart_sure)!!.performClick()
        // An empty cart hides the bottom bar.
        assertTrue(waitUntil { cart.findViewById<View>(R.id.cart_bottom)!!.visibility == View.GONE })
        assertEquals(mapOf<String, Int>(), serverCart())
        // The stored cart count behind the badge drops to 0 as well.
        assertEquals(0, SpSetting.cartCount)
    }

    @Test
    fun checkoutNeedsACheckedLineThenOpensPay() {
        openCart(BRAKE, FILTER)
        tap(cart, R.id.cart_apply)
        // With nothing checked, checkout only shows a toast and starts no screen.
        assertEquals("请选择要购买的物品", lastToast())
        assertNull(shadowOf(main).nextStartedActivity)
        tap(line(FILTER_NAME), R.id.cart_check_two)
        tap(cart, R.id.cart_apply)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PayActivity::class.java.name, next.component?.className)
        val order = next.getParcelableExtra<OrderData>("pay_order_bean")!!
        // Only the checked line goes into the order, with its count as a string.
        assertEquals(listOf(FILTER to "1"), order.data!!.map { it.goodsId to it.count })
        assertEquals(1 to "55.00", order.count to order.money)
    }

    companion object {
        const val BRAKE = "3"
        const val BRAKE_NAME = "博世 前刹车片 0986AB1234"
        const val PLUGS = "2"
        const val PLUGS_NAME = "博世 双铂金火花塞 FR7KPP33+"
        const val FILTER = "9"
        const val FILTER_NAME = "马勒 空气滤清器 LX 1566"
    }
}
