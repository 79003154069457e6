/*
 * Inflates its own layout holding the value text and the two buttons. value is what the text
 * shows, and setValueData is the only path that changes it and repaints. Both the buttons and
 * callers outside go through setValueData.
 */
package com.data.pjw.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.data.pjw.R

/**
 * A count with − and + buttons. Each button changes the value by one (never below the minimum)
 * and reports the new value to the [OnButtonClickListener]; − at the minimum does nothing.
 */
class NumberAddSubView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnButtonClickListener {
        fun onButtonAddClick(numberView: View, value: Int)
        fun onButtonSubClick(numberView: View, value: Int)
    }

    /**
     * setMinValue and setValueData don't check each other, so a value below the minimum stays
     * until + raises it.
     */
    private var minValue = 1
    private var value = 1
    private var listener: OnButtonClickListener? = null
    private val valueView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.number_add_sub_view, this, true)
        valueView = findViewById(R.id.number_value)
        findViewById<View>(R.id.number_add).setOnClickListener {
            setValueData(value + 1)
            // Reports after the update, so the listener receives the new value; + has no upper
            // limit.
            listener?.onButtonAddClick(this, value)
        }
        findViewById<View>(R.id.number_sub).setOnClickListener {
            if (value > minValue) {
                setValueData(value - 1)
                listener?.onButtonSubClick(this, value)
            }
        }
        // Shows the starting value 1 before any setValueData call.
        showValue()
    }

    /**
     * Leaves the current value alone. For example, value 1 with minimum 3 still shows 1, and −
     * stays inert until + lifts it above 3.
     */
    fun setMinValue(minValue: Int) {
        this.minValue = minValue
    }

    /**
     * Doesn't call the listener, so setting the value in code is not reported as a click.
     */
    fun setValueData(value: Int) {
        this.value = value
        showValue()
    }

    fun setOnButtonClickListener(listener: OnButtonClickListener) {
        this.listener = listener
    }

    private fun showValue() {
        valueView.text = value.toString()
    }
}
