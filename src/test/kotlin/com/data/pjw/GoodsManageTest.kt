/*
 * Manager-side goods tests on the fixed local port. They cover the list opened after login() with
 * its paging, delete and edit buttons, and the header button that opens an empty form. They also
 * cover the add/edit form with its brand dialog, category tree, unit dialog, cover upload, and
 * save through the header's right text. waitFor idles the main looper 200 ms per poll and asserts
 * the result, so every wait is also a check. Forms start from the intent the list fired; after a
 * save the list is refreshed by pausing and resuming its controller.
 */
package com.data.pjw

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.ui.add_goods.AddGoodsActivity
import com.data.pjw.ui.add_goods.AddGoodsFragment
import com.data.pjw.ui.add_goods.AddGoodsViewModel
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.data.pjw.ui.goods_list.GoodsListActivity
import java.io.File
import java.net.URL
import java.time.Duration
import jp.wasabeef.richeditor.RichEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Goods management list (paging, delete, edit, +新增); the add / edit goods form. */
class GoodsManageTest : ShopTestBase() {

    /** Lets time pass too (refresh animations, dialogs, the switch of the rows). */
    private fun waitFor(done: () -> Boolean) =
        assertTrue(waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() })

    /** Taps the visible text [text] in the latest dialog: the nearest view that handles clicks gets it. */
    private fun tapInDialog(text: String) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        var v: View? = null
        // find is polled because dialog content can arrive late; the match is kept in v.
        waitFor { find(root, text)?.also { v = it } != null }
        // Climbs to the nearest parent with a click listener; the cast throws if the root is
        // passed without one.
        while (!v!!.hasOnClickListeners()) v = v!!.parent as View
        v!!.performClick()
    }

    /**
     * A GET sent as the manager, returning the raw text for contains checks.
     */
    private fun http(path: String) = URL("http://127.0.0.1:8321/$path").openConnection()
        .apply { setRequestProperty("uid", MANAGER_UID) }.getInputStream().reader().readText()

    private fun openList(): ActivityController<GoodsListActivity> {
        login()
        return start(GoodsListActivity::class.java).also { c -> waitFor { rows(c.get()).isNotEmpty() } }
    }

    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Only children that are laid out now are read.
     */
    private fun rows(a: Activity) = (0 until rv(a).childCount).map { texts(rv(a).getChildAt(it)).joinToString(" ") }

    /** Opens the form the list started from its header button or a row's 编辑. */
    private fun openForm(list: Activity): AddGoodsActivity =
        start(AddGoodsActivity::class.java, shadowOf(list).nextStartedActivity).get()

    /** The cover tiles, the add tile included. */
    private fun covers(form: Activity) = form.findViewById<RecyclerView>(R.id.goods_icon_rv).adapter!!.itemCount

    private fun field(form: Activity, id: Int) = form.findViewById<TextView>(id)

    private fun fragment(form: AddGoodsActivity) =
        form.supportFragmentManager.findFragmentById(R.id.content_frame) as AddGoodsFragment

    /** Picks [brand] once the brands have arrived (the picker exists only then). */
    private fun chooseBrand(form: AddGoodsActivity, brand: String) {
        // Getting brandDialog fails until the brands have arrived, so runCatching polls until it
        // succeeds.
        waitFor { runCatching { fragment(form).brandDialog }.isSuccess }
        field(form, R.id.brand_sel).performClick()
        tapInDialog(brand)
    }

    /** Closes and opens 制动系统 in the category tree (shown open at first), then checks 刹车片. */
    private fun chooseCategory(form: Activity) {
        field(form, R.id.type_sel).performClick()
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        tapInDialog("制动系统")
        // The tree starts open, so the first tap closes it. Waiting for the child to disappear,
        // then reappear after the second tap, confirms each toggle took effect.
        waitFor { find(root, "刹车片") == null }
        tapInDialog("制动系统")
        waitFor { find(root, "刹车片") != null }
        (find(root, "刹车片")!!.parent as View).findViewById<View>(R.id.check).performClick()
        tapInDialog("确定")
    }

    /** A cover as a picked picture would give it: uploaded, then shown before the add tile. */
    private fun addCover(form: AddGoodsActivity) {
        (fragment(form).getViewModel() as AddGoodsViewModel).uploadImage(File("stubs/server/img/red.png").absolutePath)
        // One uploaded cover plus the add tile gives 2.
        waitFor { covers(form) == 2 }
    }

    /**
     * The header's right text saves and shelves the goods.
     */
    private fun shelve(form: Activity) = field(form, R.id.include_header_last_tv).performClick()

    @Test
    fun listShowsNewestFirstAndPages() {
        val list = openList().get()
        assertEquals("商品", field(list, R.id.include_header_title).text.toString())
        // The row text doubles as the assertion message, so a failure shows what was there.
        assertTrue(rows(list)[0], rows(list)[0].startsWith("SKF 轮毂轴承 VKBA SKF $198.00"))
        rv(list).scrollToPosition(19)
        // 22 items means the second page has loaded.
        waitFor { rv(list).adapter!!.itemCount == 22 }
        tapRow(rv(list), 0)
        val detail = start(GoodsDetailActivity::class.java, shadowOf(list).nextStartedActivity).get()
        waitFor { field(detail, R.id.detail_header_title).text.toString() == "SKF 轮毂轴承 VKBA" }
        assertEquals("198.00", field(detail, R.id.detail_price).text.toString())
    }

    @Test
    fun deleteRemovesTheGoods() {
        val controller = openList()
        val list = controller.get()
        rv(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.goods_delete).performClick()
        // Another row's 编辑, tapped before the delete answers, leaves that row in the list.
        rv(list).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.goods_edit).performClick()
        waitFor { rows(list)[0].startsWith("博世 轮胎气压表") }
        // size=50 asks for more than every goods the server holds, so the deleted name really is
        // gone.
        assertFalse(http("adm/goods/list?size=50").contains("SKF 轮毂轴承 VKBA"))
        // Recreating the activity loads the list again from the server, which shows the delete was
        // kept.
        controller.recreate()
        waitFor { rows(controller.get()).isNotEmpty() }
        assertTrue(rows(controller.get())[0].startsWith("博世 轮胎气压表"))
    }

    @Test
    fun editLoadsTheGoodsAndSavesChanges() {
        val controller = openList()
        val list = controller.get()
        rv(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.goods_edit).performClick()
        val form = openForm(list)
        waitFor { field(form, R.id.goods_title).text.toString() == "SKF 轮毂轴承 VKBA" }
        assertEquals("SKF", field(form, R.id.brand_sel).text.toString())
        assertEquals("轮胎", field(form, R.id.type_sel).text.toString())
        // Prices come back with two decimals.
        assertEquals("245.00", field(form, R.id.market_price_ev).text.toString())
        assertEquals(3, covers(form)) // two pictures and the add tile
        form.findViewById<EditText>(R.id.price_ev).setText("188.00")
        shelve(form)
        waitFor { form.isFinishing }
        // Pausing and resuming the list is what makes it reload after the form closes.
        controller.pause().resume()
        waitFor { rows(list)[0].contains("$188.00") }
    }

    @Test
    fun newGoodsAreSavedAndListed() {
        val controller = openList()
        val list = controller.get()
        field(list, R.id.include_header_last_tv).performClick()
        val form = openForm(list)
        chooseBrand(form, "NGK")
        chooseCategory(form)
        assertEquals("NGK", field(form, R.id.brand_sel).text.toString())
        assertEquals("刹车片", field(form, R.id.type_sel).text.toString())
        form.findViewById<View>(R.id.min_count_ll).performClick()
        tapInDialog("箱")
        assertEquals("箱", field(form, R.id.min_count_unit).text.toString())
        addCover(form)
        form.findViewById<EditText>(R.id.goods_title).setText("NGK 刹车片 测试款")
        form.findViewById<EditText>(R.id.price_ev).setText("99.00")
        form.findViewById<EditText>(R.id.market_price_ev).setText("120.00")
        form.findViewById<EditText>(R.id.min_count_ev).setText("2")
        form.findViewById<RichEditor>(R.id.editor).html = "<p>好用</p>"
        shelve(form)
        waitFor { form.isFinishing }
        controller.pause().resume()
        waitFor { rows(list)[0].startsWith("NGK 刹车片 测试款 NGK $99.00") }
        // 23 is the id the new goods is expected to get on the seeded server.
        val saved = http("adm/goods/detail?goods_id=23")
        // Unit, minimum count, rich-text description, category name and an uploaded image path
        // must all be in the saved detail.
        listOf("\"unit_name\":\"箱\"", "\"min_count\":\"2\"", "\"desc\":\"<p>好用</p>\"", "\"name\":\"刹车片\"", "/img/up")
            .forEach { assertTrue(saved, saved.contains(it)) }
    }

    @Test
    fun formToastsForEachMissingField() {
        login()
        val form = start(AddGoodsActivity::class.java).get()
        val toasts = mutableListOf<String?>()
        fun save() {
            shelve(form)
            toasts.add(lastToast())
        }
        save()
        chooseBrand(form, "博世")
        save()
        chooseCategory(form)
        save()
        addCover(form)
        save()
        form.findViewById<EditText>(R.id.price_ev).setText("1")
        save()
        form.findViewById<EditText>(R.id.market_price_ev).setText("2")
        save()
        form.findViewById<EditText>(R.id.goods_title).setText("测试")
        save()
        // Each save reveals the next missing field. The detail editor is never filled, so the last
        // toast asks for it and the form stays open.
        assertEquals(listOf("请选择品牌", "请选择分类", "请添加封面图片", "请输入价格", "请输入市场价", "请输入商品标题", "请输入商品详情"), toasts)
        assertFalse(form.isFinishing)
    }
}
