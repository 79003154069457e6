/*
 * Draws the letters in equal slots down the padded height and maps a touch back to a slot with the
 * same arithmetic. setmSourceDatas sorts the brands so that each letter's brands sit together, and
 * indexDatas is recomputed whenever the data or needRealIndex changes. The setters return the bar
 * so calls chain; scrolling and the hint only happen once a layout manager and a hint view are
 * set.
 */
package com.data.pjw.indexlib.IndexBar.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.data.pjw.R
import com.data.pjw.data.response.GetBrandListResponseBean
import com.github.promeg.pinyinhelper.Pinyin

/**
 * The letter index beside the brand list: A–Z and #. [setmSourceDatas] sorts the brands by the
 * pinyin of their names; touching a letter shows it in the hint view and scrolls the list to the
 * first brand of that letter.
 */
class IndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var needRealIndex = false
    private var indexDatas: List<String> = INDEX_STRING
    private var sourceDatas: List<GetBrandListResponseBean.ListBean> = listOf()
    private var pressedShowTextView: TextView? = null
    private var layoutManager: LinearLayoutManager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
        color = ContextCompat.getColor(context, R.color.text_color_6)
    }

    fun setmPressedShowTextView(textView: TextView?): IndexBar {
        pressedShowTextView = textView
        return this
    }

    /** true: show only the letters that the data holds. */
    fun setNeedRealIndex(needRealIndex: Boolean): IndexBar {
        this.needRealIndex = needRealIndex
        updateIndexDatas()
        return this
    }

    fun setmLayoutManager(layoutManager: LinearLayoutManager): IndexBar {
        this.layoutManager = layoutManager
        return this
    }

    /** Sorts [datas] in place by index letter, then by the pinyin of the brand name. */
    fun setmSourceDatas(datas: List<GetBrandListResponseBean.ListBean>?): IndexBar {
        // Null gives an empty list. Ordering by position in INDEX_STRING puts # last: brands 阿迪,
        // Zara and 3M get the tags A, Z and # and sort in that order.
        sourceDatas = datas ?: listOf()
        (sourceDatas as? MutableList)?.sortWith(
            compareBy({ INDEX_STRING.indexOf(tagOf(it)) }, { Pinyin.toPinyin(it.brand, "").uppercase() })
        )
        updateIndexDatas()
        return this
    }

    private fun updateIndexDatas() {
        // Keeps INDEX_STRING's order but drops letters that no brand has, so drawing and touch use
        // only those slots.
        indexDatas = if (needRealIndex) {
            val tags = sourceDatas.map { tagOf(it) }.toSet()
            INDEX_STRING.filter { it in tags }
        } else INDEX_STRING
    }

    override fun onDraw(canvas: Canvas) {
        if (indexDatas.isEmpty()) return
        // For example, 540 px of padded height and 27 letters give 20 px slots, with letter i
        // centred at paddingTop + 20i + 10.
        val gap = (height - paddingTop - paddingBottom).toFloat() / indexDatas.size
        val fm = paint.fontMetrics
        indexDatas.forEachIndexed { i, letter ->
            val centerY = paddingTop + gap * i + gap / 2
            // Subtracting the mean of ascent and descent centres the glyph vertically on centerY.
            canvas.drawText(letter, width / 2f, centerY - (fm.ascent + fm.descent) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (indexDatas.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                setBackgroundColor(Color.parseColor("#39000000"))
                val gap = (height - paddingTop - paddingBottom).toFloat() / indexDatas.size
                // For example, y 65 with paddingTop 5 and 20 px slots gives index 3; coerceIn
                // keeps a finger dragged past either end on the first or last letter.
                val index = ((event.y - paddingTop) / gap).toInt().coerceIn(0, indexDatas.size - 1)
                val letter = indexDatas[index]
                pressedShowTextView?.apply {
                    visibility = VISIBLE
                    text = letter
                }
                // Because of the sort, the first match starts the letter's run; a letter without
                // brands, shown when needRealIndex is false, does not scroll.
                val position = sourceDatas.indexOfFirst { tagOf(it) == letter }
                if (position != -1) layoutManager?.scrollToPositionWithOffset(position, 0)
            }
            else -> {
                setBackgroundColor(Color.TRANSPARENT)
                pressedShowTextView?.visibility = GONE
            }
        }
        // Consuming DOWN keeps the MOVE and UP events that follow coming to this view.
        return true
    }

    companion object {
        val INDEX_STRING = ('A'..'Z').map { it.toString() } + "#"

        /** The index letter of a brand: the first letter of its name's pinyin, or # for others. */
        fun tagOf(bean: GetBrandListResponseBean.ListBean): String {
            val c = bean.brand.trim().firstOrNull() ?: return "#"
            // Takes the first letter of a Chinese character's pinyin; other characters are
            // upper-cased, so a digit or punctuation ends up as #.
            val first = if (Pinyin.isChinese(c)) Pinyin.toPinyin(c)[0] else c.uppercaseChar()
            return if (first in 'A'..'Z') first.toString() else "#"
        }
    }
}
