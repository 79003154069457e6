/*
 * Reserves a header-height gap above each row whose tag differs from the row before it, paints
 * that row's tag into the gap during onDraw, then paints the first visible row's tag on top of
 * everything in onDrawOver. All three passes ask startsSection and tagAt about datas by layout
 * position, so datas has to list the same items in the same order as the adapter. Otherwise
 * headers land on the wrong rows or show the wrong letters.
 */
package com.data.pjw.indexlib.suspension

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.R
import com.data.pjw.data.response.GetBrandListResponseBean
import com.data.pjw.indexlib.IndexBar.widget.IndexBar

/**
 * Draws a letter header above the first row of each index section of the brand list, and keeps
 * the current section's header pinned at the top.
 */
class SuspensionDecoration(context: Context, datas: List<GetBrandListResponseBean.ListBean>?) :
    RecyclerView.ItemDecoration() {

    /**
     * A null list becomes empty, so startsSection is false for every position and no gap or header
     * is drawn.
     */
    private var datas: List<GetBrandListResponseBean.ListBean> = datas ?: listOf()
    private val metrics = context.resources.displayMetrics
    /**
     * Converted from 30dp to pixels once. The same value sizes both the reserved gap and the
     * painted header box.
     */
    private val titleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, metrics).toInt()
    private val textLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, metrics)
    private val bgPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.color_f5) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.text_color_6)
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, metrics)
    }

    /**
     * Only swaps the list and returns this for chaining; nothing here asks the RecyclerView to
     * measure or draw again.
     */
    fun setmDatas(datas: List<GetBrandListResponseBean.ListBean>?): SuspensionDecoration {
        this.datas = datas ?: listOf()
        return this
    }

    private fun tagAt(position: Int) = IndexBar.tagOf(datas[position])

    /**
     * With tags A, A, B, positions 0 and 2 start sections. A position outside datas, such as -1
     * for a row being removed, fails the range check before tagAt is reached.
     */
    private fun startsSection(position: Int) =
        position in datas.indices && (position == 0 || tagAt(position) != tagAt(position - 1))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The layout position is used, so it lines up with what findFirstVisibleItemPosition
        // reports in onDrawOver.
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        outRect.set(0, if (startsSection(position)) titleHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            if (startsSection(position)) {
                // The child's top minus its top margin is where the reserved gap ends, so the
                // header box runs from titleHeight above that point down to it.
                val bottom = child.top - params.topMargin
                drawTitle(c, parent, bottom - titleHeight, tagAt(position))
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only a LinearLayoutManager can report the first visible row; with any other manager, or
        // no manager, nothing is pinned. A -1 result is dropped by the range check that follows.
        val position = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        if (position !in datas.indices) return
        val child = parent.findViewHolderForLayoutPosition(position)?.itemView ?: return
        // The next section's header pushes the pinned one up.
        var top = parent.paddingTop
        // With titleHeight 90, paddingTop 0 and child.bottom 60, a new section at the next row
        // gives top = -30. The pinned header slides up by 30 so the incoming header meets it.
        if (startsSection(position + 1) && child.bottom < top + titleHeight) {
            top = child.bottom - titleHeight
        }
        drawTitle(c, parent, top, tagAt(position))
    }

    private fun drawTitle(c: Canvas, parent: RecyclerView, top: Int, tag: String) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        c.drawRect(left, top.toFloat(), right, (top + titleHeight).toFloat(), bgPaint)
        val fm = textPaint.fontMetrics
        // The baseline is the box's middle minus half of ascent plus descent, which centres the
        // glyphs vertically because ascent is negative.
        c.drawText(tag, left + textLeft, top + titleHeight / 2f - (fm.ascent + fm.descent) / 2, textPaint)
    }
}
