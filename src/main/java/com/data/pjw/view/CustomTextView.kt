/*
 * A TextView whose one extra method, setBold, switches bold on and off over the current font
 * family.
 */
package com.data.pjw.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose boldness can be switched in code.
 */
class CustomTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setBold(bold: Boolean) {
        // Rebuilds the typeface from the current family in NORMAL style before applying the wanted
        // style, so turning bold off also works when the current typeface is already bold.
        setTypeface(Typeface.create(typeface, Typeface.NORMAL), if (bold) Typeface.BOLD else Typeface.NORMAL)
    }
}
