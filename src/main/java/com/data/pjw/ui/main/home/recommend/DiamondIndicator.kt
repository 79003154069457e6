/*
 * Draws a banner page indicator as a row of filled diamonds, one per page, using the count,
 * spacing, colors, sizes and current position held in the inherited config. onMeasure and onDraw
 * both give the current page selectedWidth and every other page normalWidth, so the drawn row
 * matches the measured width. With one page or none, both return early after the base call, and no
 * diamonds are drawn.
 */
package com.data.pjw.ui.main.home.recommend

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator

/**
 * 菱形banner指示器
 */
class DiamondIndicator : BaseIndicator {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        if (count <= 1) { // indicator is not visible,indicator数大于1时显示
            return
        }
        val space = config.indicatorSpace
        // For example, 5 pages with space 10, normalWidth 10 and selectedWidth 20 give 4·10 + 4·10
        // + 20 = 100px. There is no gap after the last diamond.
        var width = (count - 1) * space + (count -1) * config.normalWidth + config.selectedWidth
        val height = config.height
        setMeasuredDimension(width, height)
    }

    private var rectF = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val size = config.indicatorSize
        if (size <= 1) { // indicator is not visible,indicator数大于1时显示
            return
        }
        var left = 0f
        for (i in 0 until size) {
            mPaint.color = if (config.currentPosition == i) config.selectedColor else config.normalColor//颜色由config提供
            // 选中宽度,当前页面
            val width = if (config.currentPosition == i) config.selectedWidth else config.normalWidth

            mPaint.style = Paint.Style.FILL //菱形的效果
            val path = Path()
            // Each diamond fills its own width and the full config height, with vertices at
            // top-centre, left-middle, bottom-centre and right-middle.
            path.moveTo((left + left + width)/2, 0f)
            path.lineTo(left, config.height / 2f)
            path.lineTo((left + left + width)/2, config.height.toFloat())
            path.lineTo(left + width, config.height / 2f)
            path.close()
            canvas.drawPath(path, mPaint) //菱形

            // Advancing by this diamond's own width keeps the wider selected diamond from
            // overlapping its neighbour.
            left += width + config.indicatorSpace
        }
    }

}
