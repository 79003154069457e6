/*
 * Drives SearchActivity through its history fragment and its result fragment, which sit as
 * children of the activity's fragments. open() must run first in each test, because it sets the
 * activity that child, history and results read. history and results are getters, so each use
 * looks the fragment's view up again. searchFor types into the search box and fires the keyboard's
 * search action. The tests then wait for results, read the history tags, or follow a tapped result
 * to login or to the detail page.
 */
package com.data.pjw

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.goods_detail.GoodsDetailActivity
import com.data.pjw.ui.login.PhoneLoginActivity
import com.data.pjw.ui.search.SearchActivity
import com.data.pjw.ui.search.history.SearchHistoryFragment
import com.data.pjw.ui.search.result.SearchResultFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Search with its history, hot list, paged results and the way on to the detail. */
class SearchTest : ShopTestBase() {

    /**
     * Set by open(); any use of history, results or searchFor before it throws.
     */
    private lateinit var search: SearchActivity

    /** Opens search as SearchActivity.toActivity does (a null hint). */
    private fun open() {
        // The cast selects the String overload, so the extra is present with a null value.
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
            .putExtra("search_hint", null as String?)
        search = start(SearchActivity::class.java, intent).get()
    }

    /**
     * single() fails unless exactly one child fragment of the type exists under the activity's
     * fragments.
     */
    private fun child(type: Class<*>) = search.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.single { type.isInstance(it) }.requireView()

    private val history get() = child(SearchHistoryFragment::class.java)
    private val results get() = child(SearchResultFragment::class.java)

    private fun searchFor(text: String) {
        val edit = search.findViewById<EditText>(R.id.searchEdit)
        edit.setText(text)
        // Runs the same editor-action listener the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Results are shown and each holds [key]. */
    private fun resultsMatch(key: String) = goodsShown(results).let { it.isNotEmpty() && it.all { name -> key in name } }

    /**
     * Tags come back in layout order; the tests read this as newest first.
     */
    private fun historyTags() = texts(history.findViewById(R.id.history_flex))

    @Test
    fun searchShowsMatchingGoodsNewestFirst() {
        open()
        // Before any search the history screen shows 6 hot items.
        assertEquals(6, history.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount) // the hot list
        assertTrue(texts(history).contains("塑料粉碎机"))
        searchFor("火花塞")
        assertTrue(waitTicking { goodsShown(results).isNotEmpty() })
        // The three spark-plug goods come in the server's newest-first order.
        assertEquals(listOf("NGK 镍合金火花塞 BKR6E", "NGK 铱金火花塞 IZFR6K11", "博世 双铂金火花塞 FR7KPP33+"), goodsShown(results))
        assertEquals(View.VISIBLE, results.visibility)
        // A search swaps the history screen for the results.
        assertEquals(View.GONE, history.visibility)
    }

    @Test
    fun resultsArePagedByTwenty() {
        (1..21).forEach { addGoods("试验件 $it", 2) }
        open()
        searchFor("试验件")
        assertTrue(waitTicking { goodsShown(results).size == 20 })
        results.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(19)
        assertTrue(waitTicking { goodsShown(results).size == 21 })
        assertEquals("试验件 1", goodsShown(results).last())
    }

    @Test
    fun historyIsNewestFirstWithoutDuplicatesAndCanBeCleared() {
        open()
        // The third search repeats the first key, to test how history treats duplicates.
        for (key in listOf("火花塞", "刹车片", "火花塞")) {
            searchFor(key)
            assertTrue(waitTicking { resultsMatch(key) })
        }
        // Clearing the box brings the history back, so its tags can be read.
        search.findViewById<View>(R.id.searchClear).performClick()
        // Three searches leave two tags: the repeated key moved to the front instead of being
        // added again.
        assertEquals(listOf("火花塞", "刹车片"), historyTags())
        clickText(history.findViewById(R.id.history_flex), "刹车片") // a tag searches again
        assertTrue(waitTicking { resultsMatch("刹车片") })
        search.findViewById<View>(R.id.searchClear).performClick()
        // Searching from a tag also moves that tag to the front.
        assertEquals(listOf("刹车片", "火花塞"), historyTags())

        history.findViewById<View>(R.id.flex_del).performClick()
        assertEquals(View.GONE, history.findViewById<View>(R.id.history_flex_ll).visibility)
        // Deleting hides the tag area and empties the stored history string.
        assertEquals("", SpSetting.history)
    }

    @Test
    fun emptyQueryOnlyToasts() {
        open()
        searchFor("")
        // An empty query only toasts: history stays visible and nothing is stored.
        assertEquals("输入内容不能为空", lastToast())
        assertEquals(View.VISIBLE, history.visibility)
        assertEquals("", SpSetting.history)
    }

    @Test
    fun tappingAResultAsksForLoginFirstThenOpensTheDetail() {
        open()
        searchFor("BKR6E")
        assertTrue(waitTicking { goodsShown(results).size == 1 })
        // The shadow records the activities this screen starts; nextStartedActivity returns them
        // one at a time, in order.
        val started = shadowOf(search)
        clickText(results, "NGK 镍合金火花塞 BKR6E")
        val login = started.nextStartedActivity
        assertEquals(PhoneLoginActivity::class.java.name, login.component?.className)
        // While logged out, the detail intent rides inside the login intent under login_intent.
        val after = login.getParcelableExtra<Intent>("login_intent")!! // opened once the login succeeds
        assertEquals(GoodsDetailActivity::class.java.name, after.component?.className)
        assertTrue(after.getStringExtra("goods_ticket")!!.isNotBlank())

        // Once a uid is stored, the same tap opens the detail at once, with the same goods_ticket.
        login(USER_UID)
        clickText(results, "NGK 镍合金火花塞 BKR6E")
        val detail = started.nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, detail.component?.className)
        assertEquals(after.getStringExtra("goods_ticket"), detail.getStringExtra("goods_ticket"))
    }
}
