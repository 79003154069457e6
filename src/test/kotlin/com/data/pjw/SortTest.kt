/*
 * Tests the categories tab of MainActivity. sortTab selects the second bottom-bar item and returns
 * the SortFragment's view. The left list holds top categories, the right list the children of the
 * selected one, and a title shows its name. Tapping a left row reloads the right list. The all
 * button and each child row start SortListActivity with a category ticket and title. The tab's
 * icons open search, or switch the main screen to the cart tab.
 */
package com.data.pjw

import android.view.View
import android.widget.TextView
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.main.cart.CartFragment
import com.data.pjw.ui.main.sort.SortFragment
import com.data.pjw.ui.search.SearchActivity
import com.data.pjw.ui.sort_list.SortListActivity
import com.data.pjw.view.BottomView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The categories tab — left categories, their children on the right, 全部, search and cart icons. */
class SortTest : ShopTestBase() {

    private fun sortTab(main: MainActivity): View {
        // Index 1 of the bottom bar is the categories tab.
        main.findViewById<BottomView>(R.id.bottomBar)[1].performClick()
        return fragment<SortFragment>(main).requireView()
    }

    @Test
    fun leftCategoryShowsItsChildrenAndOpensGoodsLists() {
        val main = start(MainActivity::class.java).get()
        val view = sortTab(main)
        val left = view.findViewById<RecyclerView>(R.id.recyclerViewLeft)
        val right = view.findViewById<RecyclerView>(R.id.recyclerViewRight)
        val title = view.findViewById<TextView>(R.id.sort_right_name)
        // The right list fills after the first category's children arrive: 3 rows.
        assertTrue(waitUntil { right.adapter!!.itemCount == 3 })
        assertEquals(listOf("发动机系统", "制动系统", "电气系统", "保养用品"), rows(left).flatten())
        assertEquals("发动机系统", title.text.toString())
        assertEquals(listOf("机油滤清器", "火花塞", "正时皮带"), rows(right).flatten())

        // Picking the second category replaces the right list with its two children and updates
        // the title.
        tapRow(left, 1)
        assertTrue(waitUntil { rows(right).flatten() == listOf("刹车片", "刹车盘") })
        assertEquals("制动系统", title.text.toString())

        view.findViewById<View>(R.id.sort_right_all).performClick()
        val all = shadowOf(main).nextStartedActivity
        assertEquals(SortListActivity::class.java.name, all.component?.className)
        // The all button passes the ticket and title of the selected left category.
        assertEquals("23c5cd6a6391cddacef39d22e40656c6", all.getStringExtra("sort_ca_ticket"))
        assertEquals("制动系统", all.getStringExtra("sort_title"))

        tapRow(right, 1)
        val child = shadowOf(main).nextStartedActivity
        // A child row passes its own ticket and name rather than its parent's.
        assertEquals("f2e587d9254f9d8b81fac329cd0f859e", child.getStringExtra("sort_ca_ticket"))
        assertEquals("刹车盘", child.getStringExtra("sort_title"))
    }

    @Test
    fun searchIconOpensSearchAndCartIconOpensCartTab() {
        val main = start(MainActivity::class.java).get()
        val view = sortTab(main)
        view.findViewById<View>(R.id.sort_search_iv).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        view.findViewById<View>(R.id.sort_car_iv).performClick()
        // Gives the tab switch time to run before hidden states are read.
        settle(100)
        assertFalse(fragment<CartFragment>(main).isHidden)
        assertTrue(fragment<SortFragment>(main).isHidden)
    }
}
