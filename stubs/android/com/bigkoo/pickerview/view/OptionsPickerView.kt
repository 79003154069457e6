// Stand-in for Android-PickerView (com.bigkoo.pickerview): OptionsPickerView for one list of options,
// shown as a bottom panel in a dialog: a bar with 取消 / 确定 over the options. Tapping an option
// selects it; 确定 closes the panel and tells the listener the selected index, 取消 or a tap outside
// closes it without a choice.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder

class OptionsPickerView<T> internal constructor(private val b: OptionsPickerBuilder) {

    private var items: List<T> = emptyList()
    private var selected = b.selectOption1

    fun setPicker(optionsItems: List<T>) {
        items = optionsItems
    }

    fun show() {
        val ctx = b.context
        val dp = ctx.resources.displayMetrics.density
        // Always opens a Dialog, whereas the library attaches the picker to the activity's decor
        // view unless it is set to show as a dialog.
        val dialog = Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar)
        val panel = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(b.bgColor)
            isClickable = true
        }
        val pad = (15 * dp).toInt()
        fun button(label: String, color: Int) = TextView(ctx).apply {
            text = label
            textSize = 17f
            setTextColor(color)
            setPadding(pad, pad / 2, pad, pad / 2)
        }
        val cancel = button("取消", b.cancelColor)
        val submit = button("确定", b.submitColor)
        val bar = LinearLayout(ctx).apply {
            setBackgroundColor(b.titleBgColor)
            addView(cancel)
            addView(View(ctx), LinearLayout.LayoutParams(0, 1, 1f))
            addView(submit)
        }
        panel.addView(bar)
        // Options are tappable rows, and a tap selects one; the library uses scrolling wheels that
        // select the centred item.
        val rows = items.map { item ->
            TextView(ctx).apply {
                // Each row always shows toString(); the library shows getPickerViewText() for
                // items implementing IPickerViewData.
                text = item.toString()
                textSize = b.contentTextSize.toFloat()
                gravity = Gravity.CENTER
                setPadding(0, pad / 2, 0, pad / 2)
            }
        }
        fun paint() = rows.forEachIndexed { i, row -> row.setTextColor(if (i == selected) b.textColorCenter else b.textColorOut) }
        rows.forEachIndexed { i, row ->
            if (i > 0) panel.addView(View(ctx).apply { setBackgroundColor(b.dividerColor) }, LinearLayout.LayoutParams(MATCH_PARENT, 1))
            row.setOnClickListener {
                selected = i
                paint()
            }
            panel.addView(row, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        paint()
        val root = FrameLayout(ctx).apply {
            setBackgroundColor(b.outSideColor)
            setOnClickListener { dialog.dismiss() }
            addView(panel, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
        }
        cancel.setOnClickListener { dialog.dismiss() }
        submit.setOnClickListener { v ->
            dialog.dismiss()
            if (selected in items.indices) b.listener.onOptionsSelect(selected, 0, 0, v)
        }
        dialog.setContentView(root)
        dialog.show()
    }
}
