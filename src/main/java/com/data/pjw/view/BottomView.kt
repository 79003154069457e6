/*
 * A horizontal tab bar. Callers set titles and icon ids, then call init to inflate one equal-width
 * tab per title. curPosition is the single selected index, and refresh repaints every tab's icon
 * and title colour from it; both a tap and setCurPosition go through refresh. setTitle and
 * setDrawableIds only store arrays, so call them before init.
 */
package com.data.pjw.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.data.pjw.R

/**
 * The bottom tab bar. [init] builds one child view per title (layout bottom_tab_item, which holds
 * the badge main_count); a tap selects that tab and tells the [OnBottomClickListener].
 */
class BottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * For a tap on a new tab, onItemUnselected fires for the old tab before onItemSelected for the
     * new one. A tap on the current tab fires only onItemReselected.
     */
    interface OnBottomClickListener {
        fun onItemSelected(position: Int, prePosition: Int)
        fun onItemUnselected(position: Int)
        fun onItemReselected(position: Int)
    }

    private var titles: Array<String> = arrayOf()
    private var normalIds = IntArray(0)
    private var selectedIds = IntArray(0)
    /**
     * Starts at 0 and is not checked against childCount. A position past the last tab leaves every
     * tab painted unselected.
     */
    private var curPosition = 0
    private var listener: OnBottomClickListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun setTitle(titles: Array<String>) {
        this.titles = titles
    }

    fun setDrawableIds(normalIds: IntArray, selectedIds: IntArray) {
        this.normalIds = normalIds
        this.selectedIds = selectedIds
    }

    /** Marks the selected tab without telling the listener. */
    fun setCurPosition(position: Int) {
        curPosition = position
        refresh()
    }

    fun setBottomClickListener(listener: OnBottomClickListener) {
        this.listener = listener
    }

    fun init() {
        // Clears earlier tabs, so calling init again rebuilds the bar rather than appending to it.
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        titles.forEachIndexed { i, title ->
            val tab = inflater.inflate(R.layout.bottom_tab_item, this, false)
            tab.findViewById<TextView>(R.id.bottom_tab_title).text = title
            // Width 0 with weight 1 gives each tab an equal share of the bar.
            tab.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            // Captures the index, so a tap reports the title's position in titles.
            tab.setOnClickListener { select(i) }
            addView(tab)
        }
        refresh()
    }

    private fun select(position: Int) {
        val prePosition = curPosition
        if (position == prePosition) {
            listener?.onItemReselected(position)
            return
        }
        curPosition = position
        // Repaints before notifying, so the listener sees the new tab already highlighted.
        refresh()
        listener?.onItemUnselected(prePosition)
        listener?.onItemSelected(position, prePosition)
    }

    private fun refresh() {
        for (i in 0 until childCount) {
            val tab = getChildAt(i)
            val selected = i == curPosition
            val ids = if (selected) selectedIds else normalIds
            // Sets an icon only where an id exists for that index, so fewer ids than titles leaves
            // the inflated icon in place.
            if (i < ids.size) tab.findViewById<ImageView>(R.id.bottom_tab_icon).setImageResource(ids[i])
            tab.findViewById<TextView>(R.id.bottom_tab_title).setTextColor(
                ContextCompat.getColor(context, if (selected) R.color.theme_color else R.color.text_color_9)
            )
        }
    }
}
