/*
 * Checks the home tab of the main screen: the banner, category strip, popular-brand row and
 * recommend feed fill from the server, and each tap starts the right screen with the right extras.
 * Each test starts MainActivity and reaches its views through the nested HomeRecommendFragment or
 * RecommendChildFragment. It then polls with waitUntil until the adapters reach their expected
 * counts before it reads rows or taps. Started activities are taken off the Robolectric shadow one
 * per call, so each tap's nextStartedActivity check has to come before the next tap.
 */
package com.data.pjw

import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.main.brand.BrandFragment
import com.data.pjw.ui.main.home.recommend.HomeRecommendFragment
import com.data.pjw.ui.main.home.recommend.child.RecommendChildFragment
import com.data.pjw.ui.sort_list.SortListActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The home tab — banner, category strip, popular brands, the feed tabs and where taps lead. */
class HomeTest : ShopTestBase() {

    /**
     * Looks the fragment up again on each call, so a rebuilt view is found; requireView throws if
     * the fragment has no view at that moment.
     */
    private fun home(main: MainActivity) = fragment<HomeRecommendFragment>(main).requireView()

    @Test
    fun homeShowsBannerCategoriesBrandsAndFeed() {
        val main = start(MainActivity::class.java).get()
        val top = home(main).findViewById<RecyclerView>(R.id.topRv)
        val brands = home(main).findViewById<RecyclerView>(R.id.centerRv)
        val feed = fragment<RecommendChildFragment>(main).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The lists load separately, so all three counts must hold in the same poll; 20 is the
        // feed's first page.
        assertTrue(waitUntil { top.adapter!!.itemCount == 4 && brands.adapter!!.itemCount == 6 && feed.adapter!!.itemCount == 20 })
        val banner = home(main).findViewById<Banner<*, *>>(R.id.banner)
        // realCount is the number of banner entries the adapter was given, here 3.
        assertEquals(3, banner.realCount)
        assertEquals(listOf("发动机系统", "制动系统", "电气系统", "保养用品"), rows(top).flatten())
        assertEquals(listOf("SKF 轮毂轴承 VKBA", "¥ 198.00"), rows(feed)[0])

        tapRow(feed, 0)
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, detail.component?.className)
        assertEquals("5c96d74a9bf9277d244f69ec4635a598", detail.getStringExtra("goods_ticket"))

        // Autoplay is stopped first so the page cannot move between the jump and the tap; false
        // jumps without animating.
        banner.stop().setCurrentItem(1, false)
        // Child 0 of the ViewPager2 is its inner RecyclerView, so tapping adapter position
        // currentItem taps the page now shown.
        tapRow(banner.viewPager2.getChildAt(0) as RecyclerView, banner.currentItem)
        assertEquals("5a5adebaa43fa7f3349c1075a4ed8bd3", shadowOf(main).nextStartedActivity.getStringExtra("goods_ticket"))

        // Row 1 of the strip is its second label, which comes back as the sort_title extra below.
        tapRow(top, 1)
        val list = shadowOf(main).nextStartedActivity
        assertEquals(SortListActivity::class.java.name, list.component?.className)
        assertEquals("23c5cd6a6391cddacef39d22e40656c6", list.getStringExtra("sort_ca_ticket"))
        assertEquals("制动系统", list.getStringExtra("sort_title"))

        // Row 0 of the brand list carries its own ticket and title, sent as sort_br_ticket and
        // sort_title.
        tapRow(brands, 0)
        val brandList = shadowOf(main).nextStartedActivity
        assertEquals("bc1638d6c4aec01151b945724057b81d", brandList.getStringExtra("sort_br_ticket"))
        assertEquals("博世", brandList.getStringExtra("sort_title"))
    }

    @Test
    fun popularBrandsArrowOpensBrandTab() {
        val main = start(MainActivity::class.java).get()
        settle()
        // center_right is the arrow beside the popular-brands row; settle(100) lets the tab switch
        // run.
        home(main).findViewById<View>(R.id.center_right).performClick()
        settle(100)
        // The main screen's brand tab is no longer hidden, so the arrow switched tabs.
        assertFalse(fragment<BrandFragment>(main).isHidden)
    }

    @Test
    fun feedTabsShowTheirTicketsGoods() {
        val main = start(MainActivity::class.java).get()
        val recommend = fragment<RecommendChildFragment>(main)
        val recommendList = { recommend.requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        assertTrue(waitUntil { recommendList().adapter!!.itemCount == 20 })
        // Scrolling to the last row of the first page asks for the next page, which brings the
        // list to 22.
        recommendList().scrollToPosition(19)
        assertTrue(waitUntil { recommendList().adapter!!.itemCount == 22 })
        // Tapping tab 2 and then tab 3 leaves the pager on index 2.
        home(main).findViewById<View>(R.id.main_feeds_tab2).performClick()
        home(main).findViewById<View>(R.id.main_feeds_tab3).performClick()
        val pager = home(main).findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.currentItem)
        val feed = (pager.adapter as FragmentPagerAdapter).getItem(2).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { feed.adapter!!.itemCount == 3 })
        assertEquals(listOf("NGK 氧传感器 OZA659", "¥ 320.00"), rows(feed)[0])

        // 推荐, two pages away, has lost its view; coming back builds it anew with its own first page.
        assertNull(recommend.view)
        home(main).findViewById<View>(R.id.main_feeds_tab4).performClick()
        home(main).findViewById<View>(R.id.main_feeds_tab1).performClick()
        // The rebuilt fragment starts again from page one, so the wait is for a new view holding
        // 20 rows, not the earlier 22.
        assertTrue(waitUntil { recommend.view != null && recommendList().adapter!!.itemCount == 20 })
        recommendList().scrollToPosition(19)
        assertTrue(waitUntil { recommendList().adapter!!.itemCount == 22 })
        // After settling, the count is still 22, so no further page or reload followed the second
        // page.
        settle()
        assertEquals(22, recommendList().adapter!!.itemCount)
    }
}
