/*
 * Checks BaseViewModel.request against the shop server that ShopTestBase starts fresh for each
 * test, then checks the paging and refresh of real list screens. The private request helper runs
 * one ApiService call and waits on the main looper until one of the two callbacks has stored a
 * pair. That pair holds the value or the AppException, and whether it arrived on the main looper.
 * The list tests drive MainActivity's fragments. One routes /goods/list through the base server to
 * a second shop so that it can record which pages the feed asks for.
 */
package com.data.pjw

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.data.ApiService
import com.data.pjw.data.response.GetUserDataResponseBean
import com.data.pjw.server.ShopServer
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.main.home.child.HomeChildFragment
import com.data.pjw.ui.main.home.recommend.child.RecommendChildFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import com.wukangjie.baselib.remote.AppException
import com.wukangjie.baselib.remote.BaseResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import java.net.ConnectException
import java.net.URL

/** The rules the screens rest on: BaseViewModel.request's success and error paths, and loadListData's paging. */
class RequestRulesTest : ShopTestBase() {

    /** Runs [block] through BaseViewModel.request; the result (or AppException) and whether it arrived on the main thread. */
    private fun <T> request(block: suspend ApiService.() -> BaseResponse<T>): Pair<Any?, Boolean> {
        // The ApiService comes from the global Koin context the app set up, so it is the same
        // client the screens use.
        val api = GlobalContext.get().get<ApiService>()
        // Both callbacks write the same pair shape, so a caller tells success from error only by
        // the type of the first element.
        var result: Pair<Any?, Boolean>? = null
        BaseViewModel().request({ api.block() }, { result = it to (Looper.myLooper() == Looper.getMainLooper()) },
            { result = it to (Looper.myLooper() == Looper.getMainLooper()) })
        // waitUntil idles the main looper, which lets callbacks posted there run; without it
        // result stays null until the 5000 ms limit.
        assertTrue(waitUntil { result != null })
        return result!!
    }

    @Test
    fun successGetsTheUnwrappedDataOnTheMainThread() {
        login()
        // With login() the server knows the user, and the success callback gets the bean itself,
        // not the BaseResponse wrapping it.
        val (user, onMain) = request { getUserMob() }
        assertEquals("管理员1", (user as GetUserDataResponseBean).nickname)
        assertTrue(onMain)
    }

    @Test
    fun nonZeroCodeReachesErrorWithTheServersMessage() {
        // No login here, so the server refuses the call, and request hands its message to the
        // error callback as an AppException.
        val (error, onMain) = request { getUserMob() }
        assertEquals("请先登录", (error as AppException).errorMsg)
        assertTrue(onMain)
    }

    @Test
    fun failedCallReachesErrorAsAppException() {
        // Stopping the server first makes the connection fail, so the error callback receives the
        // ConnectException as the cause of an AppException.
        server.stop(0)
        val (error, _) = request { getBannerData() }
        assertTrue((error as AppException).cause is ConnectException)
    }

    @Test
    fun loadMoreAppendsPagesUntilAShortPageEndsIt() {
        // The goods-list calls go through a front that notes each page the feed asks for (a second shop answers).
        val shop = ShopServer.start(8322)
        // Only the first query parameter of each request is recorded, and queries containing
        // "ticket" are skipped, so pages lists only page=N entries.
        val pages = mutableListOf<String>()
        server.createContext("/goods/list") { ex ->
            if ("ticket" !in ex.requestURI.query) pages += ex.requestURI.query.substringBefore('&')
            // The path and query go unchanged to the shop on 8322, and its bytes are sent back
            // with status 200.
            val body = URL("http://127.0.0.1:8322${ex.requestURI}").readBytes()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        try {
            val main = start(MainActivity::class.java).get()
            val feed = fragment<RecommendChildFragment>(main).requireView().findViewById<RecyclerView>(R.id.recyclerView)
            // The first page fills 20 rows. Scrolling to row 19 asks for more, and the 2 rows of
            // the second page make 22.
            assertTrue(waitUntil { feed.adapter!!.itemCount == 20 })
            feed.scrollToPosition(19)
            assertTrue(waitUntil { feed.adapter!!.itemCount == 22 })
            feed.scrollToPosition(21)
            assertTrue(waitUntil { rows(feed).lastOrNull() == listOf("博世 机油滤清器 0986AF0051", "¥ 28.00") })
            // Any further page request would arrive in this pause, so finding only page=1 and
            // page=2 shows the short page of 2 ended loading.
            settle()
            assertEquals(listOf("page=1", "page=2"), pages)
        } finally {
            // Stopped in finally so port 8322 is freed even when an assertion fails.
            shop.stop(0)
        }
    }

    @Test
    fun refreshReplacesTheList() {
        val main = start(MainActivity::class.java).get()
        val bosch = fragment<HomeChildFragment>(main).requireView()
        val feed = bosch.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { feed.adapter!!.itemCount == 5 })
        // Adding a sixth Bosch item while 5 are shown lets the refresh prove replacement: 6 rows
        // with the new one first, where appending would give 11.
        shop("adm/goods/save", "brand_id" to 1, "name" to "Bosch New", "price" to "9.00")
        bosch.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        assertTrue(waitUntil { feed.adapter!!.itemCount == 6 })
        assertEquals(listOf("Bosch New", "¥ 9.00"), rows(feed).first())
    }
}
