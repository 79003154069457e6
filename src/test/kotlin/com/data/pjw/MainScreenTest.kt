/*
 * Holds helpers shared by the other test classes: finding a fragment through nested fragment
 * managers, reading the bound texts of rows, and tapping a row. It also tests MainActivity's
 * bottom bar. It checks which of the five tab fragments is visible after each tap, the cart badge
 * on the bar and on the sort tab, and tab choice by the MAIN_SHOW_POSITION extra delivered through
 * newIntent.
 */
package com.data.pjw

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.ui.main.MAIN_SHOW_POSITION
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.main.brand.BrandFragment
import com.data.pjw.ui.main.cart.CartFragment
import com.data.pjw.ui.main.home.HomeFragment
import com.data.pjw.ui.main.mine.MineFragment
import com.data.pjw.ui.main.sort.SortFragment
import com.data.pjw.view.BottomView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The fragment of type [F] anywhere under [activity] (nested child fragments included). */
internal inline fun <reified F : Fragment> fragment(activity: FragmentActivity): F =
    allFragments(activity.supportFragmentManager.fragments).filterIsInstance<F>().first()

/**
 * Walks depth first with each parent before its children, so fragment<F> returns the first match
 * in that order.
 */
internal fun allFragments(fs: List<Fragment>): List<Fragment> = fs.flatMap { listOf(it) + allFragments(it.childFragmentManager.fragments) }

/** The bound row texts of [rv], row by row. */
internal fun ShopTestBase.rows(rv: RecyclerView): List<List<String>> =
    (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }.map { texts(it) }

/** Taps row [position] of [rv] (scrolled into view first). */
internal fun ShopTestBase.tapRow(rv: RecyclerView, position: Int) {
    // The holder exists only after layout, so the scroll is followed by a wait; if the wait runs
    // out, the !! below throws.
    rv.scrollToPosition(position)
    waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
    rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** The main screen's bottom bar, its cart badge and tab selection by intent. */
class MainScreenTest : ShopTestBase() {

    private fun bar(main: MainActivity) = main.findViewById<BottomView>(R.id.bottomBar)

    /**
     * Child 3 of the bar is the cart tab.
     */
    private fun badge(main: MainActivity) = bar(main)[3].findViewById<TextView>(R.id.main_count)

    /**
     * The list order matches the bar's tab order; the result is -1 if every fragment is hidden.
     */
    private fun shown(main: MainActivity) = listOf(
        fragment<HomeFragment>(main), fragment<SortFragment>(main), fragment<BrandFragment>(main),
        fragment<CartFragment>(main), fragment<MineFragment>(main)
    ).indexOfFirst { !it.isHidden }

    @Test
    fun bottomBarSwitchesFragments() {
        val main = start(MainActivity::class.java).get()
        settle()
        assertEquals(listOf("首页", "分类", "品牌", "进货单", "我的"), texts(bar(main)))
        assertEquals(0, shown(main))
        // Ends on 0, so returning to the home tab is also checked.
        for (tab in listOf(1, 2, 3, 4, 0)) {
            bar(main)[tab].performClick()
            settle(100)
            assertEquals(tab, shown(main))
        }
    }

    @Test
    fun cartBadgeShowsTheUsersCartCount() {
        login(USER_UID)
        // Two lines with counts 2 and 4 give a badge of 2, the number of lines rather than the 6
        // pieces.
        shop("cart/save", "goods_id" to 1, "count" to 2)
        shop("cart/save", "goods_id" to 5, "count" to 4)
        val main = start(MainActivity::class.java).get()
        assertTrue(waitUntil { badge(main).visibility == View.VISIBLE })
        assertEquals("2", badge(main).text.toString())
        val sortBadge = fragment<SortFragment>(main).requireView().findViewById<TextView>(R.id.sort_cart_num)
        // The sort tab's badge shows the same line count.
        assertEquals(listOf("2"), texts(sortBadge))
    }

    @Test
    fun emptyCartHidesTheBadge() {
        login(USER_UID)
        val main = start(MainActivity::class.java).get()
        settle()
        assertEquals(View.GONE, badge(main).visibility)
        assertEquals(View.GONE, fragment<SortFragment>(main).requireView().findViewById<View>(R.id.sort_cart_num).visibility)
    }

    @Test
    fun intentWithPositionSelectsTab() {
        val controller = start(MainActivity::class.java)
        settle()
        // Position 3 selects the cart tab.
        controller.newIntent(Intent().putExtra(MAIN_SHOW_POSITION, 3))
        settle()
        assertEquals(3, shown(controller.get()))
        // An intent without the extra leaves the selected tab unchanged.
        controller.newIntent(Intent())
        settle()
        assertEquals(3, shown(controller.get()))
    }
}
