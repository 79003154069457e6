/*
 * Opens the goods list for a category or brand ticket and reads goods straight from the adapter's
 * data, so rows that are not laid out still count. Helpers shared with other tests: addGoods
 * creates goods as the manager and checks code 0, waitTicking moves the main looper 50 ms per
 * poll, and clickText taps the first view showing a text or its nearest clickable parent. The
 * tests cover order per sort title, repeated taps flipping the direction, paging at 20 per page,
 * refresh starting again from the first page, and the brand filter popup.
 */
package com.data.pjw

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.data.pjw.indexlib.IndexBar.widget.IndexBar
import com.data.pjw.data.response.GetGoodsListResponseBean
import com.data.pjw.ui.sort_list.SortListActivity
import com.data.pjw.ui.sort_list.SortListFragment
import com.data.pjw.view.SortView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Adds goods [name] of category [categoryId] as the goods manager would (新增商品). */
internal fun ShopTestBase.addGoods(name: String, categoryId: Int) = assertEquals(0,
    shop("adm/goods/save", "name" to name, "price" to "9.00", "brand_id" to 1, "category_id" to categoryId,
        uid = ShopTestBase.MANAGER_UID)["code"].asInt)

/** Waits like [ShopTestBase.waitUntil] while letting the clock run too (refresh animations, delayed posts). */
internal fun ShopTestBase.waitTicking(done: () -> Boolean) =
    waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

/** Taps the view showing exactly [text] under [root] (or the row holding it). */
internal fun clickText(root: View, text: String) {
    // Depth-first, returning the first match in child order.
    fun find(v: View): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    // error fails the test with the missing text in its message.
    var v: View? = find(root) ?: error("no \"$text\" shown")
    // Climbs to the nearest parent with a click listener, since a label inside a row often has
    // none.
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    // The !! throws when no parent handles clicks.
    v!!.performClick()
}

/** The goods shown by the RecyclerView [id] under [root], by name. */
@Suppress("UNCHECKED_CAST")
internal fun goodsShown(root: View, id: Int = R.id.recyclerView) =
    (root.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<GetGoodsListResponseBean.ListBean, *>).data.map { it.name }

/** The goods list of a category or a brand, its paging, refresh, sort codes and brand filter. */
class GoodsListTest : ShopTestBase() {

    private fun open(ticketKey: String, ticket: String, title: String): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), SortListActivity::class.java)
            .putExtra(ticketKey, ticket).putExtra("sort_title", title)
        val activity = start(SortListActivity::class.java, intent).get()
        // single() fails unless exactly one list fragment is attached.
        return activity.supportFragmentManager.fragments.filterIsInstance<SortListFragment>().single().requireView()
    }

    /** The last word of each goods name shown (their part numbers), in list order. */
    private fun codes(root: View) = goodsShown(root).map { it.substringAfterLast(' ') }

    /** Taps [text] under [view] once the list under [root] has ended its refresh, as one still closing ignores another. */
    private fun tapSettled(root: View, text: String, view: View = root) {
        val refresh = root.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // A tap made while a refresh is still closing is ignored, and the new order would never
        // arrive, so the tap waits for RefreshState.None.
        assertTrue(waitTicking { refresh.state == RefreshState.None })
        clickText(view, text)
    }

    private fun sortTitles(root: View) = texts(root.findViewById<SortView>(R.id.sortView))

    @Test
    fun categoryListShowsItsGoodsNewestFirst() {
        val root = open("sort_ca_ticket", BRAKES, "制动系统")
        assertTrue(waitTicking { goodsShown(root).isNotEmpty() })
        // The default category order is newest first.
        assertEquals(listOf("德尔福 后刹车片 LP2145", "德尔福 刹车盘 BG4174", "博世 前刹车片 0986AB1234"), goodsShown(root))
        assertTrue(screenTexts(root.context as SortListActivity).contains("制动系统"))
        assertEquals(listOf("智能排序", "销量", "价格", "筛选"), sortTitles(root))
    }

    @Test
    fun brandListShowsTheBrandsGoodsUnderFourSortTitles() {
        val root = open("sort_br_ticket", DELPHI, "德尔福")
        assertTrue(waitTicking { goodsShown(root).isNotEmpty() })
        assertEquals(listOf("德尔福 后刹车片 LP2145", "德尔福 刹车盘 BG4174"), goodsShown(root))
        assertEquals(listOf("全部", "新品", "销量", "价格"), sortTitles(root))
        tapSettled(root, "新品")
        // The second title reverses the default order for these two goods.
        assertTrue(waitTicking { goodsShown(root) == listOf("德尔福 刹车盘 BG4174", "德尔福 后刹车片 LP2145") })
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageAndRefreshStartsOver() {
        (1..12).forEach { addGoods("新滤清器 N$it", 2) }
        val root = open("sort_ca_ticket", ENGINE, "发动机系统")
        // Nine seeded goods plus the 12 added make 21; the first page holds 20.
        assertTrue(waitTicking { goodsShown(root).size == 20 })
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolling to the last row triggers loading of the next page.
        list.scrollToPosition(19)
        assertTrue(waitTicking { goodsShown(root).size == 21 })
        assertEquals("0986AF0051", codes(root).last()) // the category's oldest goods, not another's
        addGoods("新滤清器 N13", 2)
        list.scrollToPosition(0)
        root.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        // Refresh reloads from the first page: the newest goods comes first and the list is back
        // to a single page of 20.
        assertTrue(waitTicking { codes(root).firstOrNull() == "N13" })
        assertEquals(20, goodsShown(root).size)
    }

    @Test
    fun repeatedTapsToggleAscendingAndDescending() {
        val root = open("sort_ca_ticket", ENGINE, "发动机系统")
        val newest = listOf("5578XS", "VKMA", "1566", "217", "OZA659", "BKR6E", "IZFR6K11", "FR7KPP33+", "0986AF0051")
        assertTrue(waitTicking { codes(root) == newest })
        val sales = listOf("VKMA", "OZA659", "5578XS", "1566", "217", "0986AF0051", "IZFR6K11", "FR7KPP33+", "BKR6E")
        val price = listOf("BKR6E", "217", "0986AF0051", "FR7KPP33+", "1566", "IZFR6K11", "5578XS", "OZA659", "VKMA")
        val view = root.findViewById<SortView>(R.id.sortView)
        // A first tap on a title sorts descending and adds " ↑" to the title, so the next tap must
        // use that text and gets ascending order. Switching titles resets the direction, so sales
        // comes back descending, and the first title brings back newest first.
        for ((tap, expected) in listOf("销量" to sales, "销量 ↑" to sales.reversed(), "价格" to price,
            "价格 ↑" to price.reversed(), "销量" to sales, "智能排序" to newest)) {
            tapSettled(root, tap, view)
            assertTrue("after $tap: ${codes(root)}", waitTicking { codes(root) == expected })
        }
    }

    @Test
    fun brandFilterNarrowsTheCategoryUntilAnotherSortIsPicked() {
        val root = open("sort_ca_ticket", ENGINE, "发动机系统")
        assertTrue(waitTicking { goodsShown(root).size == 9 })
        clickText(root, "筛选")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        assertTrue(waitTicking { texts(popup.contentView).contains("博世") })
        val bar = popup.contentView.findViewById<IndexBar>(R.id.indexBar) // letters B C D F G M N S W
        // Equal heights mean a fraction of the bar's height maps straight to a letter slot.
        assertEquals(popup.contentView.findViewById<View>(R.id.recycler_view).height, bar.height)
        // 6.5 / 9 is the middle of the seventh slot, N.
        val y = bar.height * 6.5f / 9
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down followed by an up jumps the popup's brand list to that letter's section.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.width / 2f, y, 0))
        }
        assertTrue(waitTicking { texts(popup.contentView).contains("NGK") })
        tapSettled(root, "NGK", popup.contentView)
        // Only that brand's three engine goods remain, and picking one closes the popup.
        assertTrue(waitTicking { codes(root) == listOf("OZA659", "BKR6E", "IZFR6K11") })
        assertTrue(!popup.isShowing)
        tapSettled(root, "销量")
        // Choosing another sort title drops the filter, and all nine goods come back.
        assertTrue(waitTicking { goodsShown(root).size == 9 })
    }

    companion object {
        const val ENGINE = "c2ce36d19e6cf7111044dd934ee1cf2a"
        const val BRAKES = "23c5cd6a6391cddacef39d22e40656c6"
        const val DELPHI = "42d37c7d51123039a6f38354d7d766c3"
    }
}
