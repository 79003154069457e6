/*
 * Opens the main screen's brand tab and waits until its list holds nine items. The tests then read
 * or tap rows, or feed MotionEvents to the side index bar and read the letter its hint shows. The
 * letter checks rely on nine letters splitting the bar's height evenly, so a touch at a given
 * fraction of the height selects a known letter.
 */
package com.data.pjw

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.ui.main.MainActivity
import com.data.pjw.ui.main.brand.BrandFragment
import com.data.pjw.ui.sort_list.SortListActivity
import com.data.pjw.view.BottomView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The brands tab — brands in letter sections, the index bar, a tap opens the brand's goods. */
class BrandTest : ShopTestBase() {

    private lateinit var view: View
    private val list get() = view.findViewById<RecyclerView>(R.id.recycler_view)

    private fun brandTab(): MainActivity {
        val main = start(MainActivity::class.java).get()
        // Child 2 of the bottom bar is the brand tab.
        main.findViewById<BottomView>(R.id.bottomBar)[2].performClick()
        view = fragment<BrandFragment>(main).requireView()
        assertTrue(waitUntil { list.adapter!!.itemCount == 9 })
        return main
    }

    /** Touches the index bar at height [y] and returns the letter the hint shows. */
    private fun touchIndex(y: Float, action: Int = MotionEvent.ACTION_MOVE): String {
        val t = SystemClock.uptimeMillis()
        // The event is built with the current uptime as both its down time and its event time; x =
        // 10 keeps it inside the bar.
        view.findViewById<View>(R.id.indexBar).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        // Only down and up are settled. A move just updates the hint, which is then read at once.
        if (action != MotionEvent.ACTION_MOVE) settle(100)
        return view.findViewById<TextView>(R.id.tvSideBarHint).text.toString()
    }

    @Test
    fun tappingABrandOpensItsGoods() {
        val main = brandTab()
        assertEquals(listOf("博世", "Castrol", "德尔福"), rows(list).flatten().take(3))
        // The intent for the tapped row carries that brand's ticket and title, which the next
        // lines check.
        tapRow(list, 5)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SortListActivity::class.java.name, intent.component?.className)
        assertEquals("184a86ed8ccc4a9c511f761da1c75f31", intent.getStringExtra("sort_br_ticket"))
        assertEquals("马勒", intent.getStringExtra("sort_title"))
    }

    @Test
    fun indexBarHoldsTheBrandsLettersAndJumpsToASection() {
        brandTab()
        val bar = view.findViewById<View>(R.id.indexBar)
        // Stepping by height / 45 gives about 45 touches, roughly five per letter for nine
        // letters; distinct then keeps each letter once, top to bottom. The bar must be at least
        // 45 px tall, since a step of 0 throws.
        val letters = (0 until bar.height step bar.height / 45).map { touchIndex(it.toFloat()) }.distinct()
        assertEquals(listOf("B", "C", "D", "F", "G", "M", "N", "S", "W"), letters)

        // 2.5 / 9 of the height is the middle of the third slot, which is D.
        assertEquals("D", touchIndex(bar.height * 2.5f / 9, MotionEvent.ACTION_DOWN))
        // The jump scrolls so that the section's first brand is the first visible row.
        val first = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals(listOf("德尔福"), texts(list.findViewHolderForAdapterPosition(first)!!.itemView))
        touchIndex(0f, MotionEvent.ACTION_UP)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvSideBarHint).visibility)
    }
}
