/*
 * Builds its views in code. setList replaces the titles and resets the choice to the first title,
 * ascending. The titles sit ahead of the filter button, which stays last. selected and ascending
 * are the only sort state: onTitleClick updates them, refresh repaints every title from them, and
 * the listener receives the resulting code.
 */
package com.data.pjw.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.data.pjw.R

/**
 * A row of sort titles with an optional filter button.
 *
 * The type reported to [OnSortClick.onSortClick] indexes the caller's sort codes: 0 for the first
 * title, then two per later title — 2i−1 (ascending) when title i is newly chosen, toggling with
 * 2i (descending) on repeated taps.
 */
class SortView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnSortClick {
        fun onSortClick(type: Int)
        fun onFilterClick()
    }

    private val titleViews = mutableListOf<TextView>()
    private val filterView: TextView
    private var titles: List<String> = listOf()
    /**
     * Index of the chosen title; title 0 has no direction and never shows an arrow.
     */
    private var selected = 0
    private var ascending = true
    private var sortClick: OnSortClick? = null

    init {
        orientation = HORIZONTAL
        filterView = newText("筛选").apply {
            visibility = View.GONE
            setOnClickListener { sortClick?.onFilterClick() }
        }
        addView(filterView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // Paints the filter button in its inactive colour from the start.
        updateFilter(false)
    }

    fun setList(titles: List<String>) {
        // Removes only the title views, so the filter button survives repeated setList calls.
        titleViews.forEach { removeView(it) }
        titleViews.clear()
        this.titles = titles
        titles.forEachIndexed { i, title ->
            val tv = newText(title)
            tv.setOnClickListener { onTitleClick(i) }
            titleViews.add(tv)
            // Inserting at index i places each title before the filter button, which was added
            // first.
            addView(tv, i, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        selected = 0
        ascending = true
        refresh()
    }

    fun showFilterView(show: Boolean) {
        filterView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Marks the filter button as active (a brand is chosen) or not. */
    fun updateFilter(active: Boolean) {
        filterView.isSelected = active
        filterView.setTextColor(color(active))
    }

    fun setSortClick(sortClick: OnSortClick) {
        this.sortClick = sortClick
    }

    private fun onTitleClick(i: Int) {
        // Turns descending only on a repeat tap of the same non-first title while it is ascending;
        // every other tap means ascending. For example, tapping title 2 reports 3, tapping it
        // again reports 4, and a third tap reports 3.
        ascending = !(i != 0 && i == selected && ascending)
        selected = i
        refresh()
        sortClick?.onSortClick(if (i == 0) 0 else if (ascending) 2 * i - 1 else 2 * i)
    }

    private fun refresh() {
        titleViews.forEachIndexed { i, tv ->
            val isSelected = i == selected
            // Only a chosen non-first title gets an arrow: ↑ while ascending, ↓ otherwise.
            tv.text = if (isSelected && i != 0) titles[i] + if (ascending) " ↑" else " ↓" else titles[i]
            tv.setTextColor(color(isSelected))
        }
    }

    private fun newText(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // Converts 12 dp to pixels. For example, density 2 gives 24 px side padding and 12 px top
        // and bottom.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
    }

    /**
     * The theme colour marks the chosen title and the active filter; every other title uses
     * text_color_3.
     */
    private fun color(active: Boolean) =
        ContextCompat.getColor(context, if (active) R.color.theme_color else R.color.text_color_3)
}
