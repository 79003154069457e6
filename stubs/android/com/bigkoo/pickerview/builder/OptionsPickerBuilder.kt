// Stand-in for Android-PickerView (com.bigkoo.pickerview): OptionsPickerBuilder with the setters the
// app calls; build() makes the OptionsPickerView that shows the options.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(internal val context: Context, internal val listener: OnOptionsSelectListener) {

    internal var contentTextSize = 18
    internal var dividerColor = 0xFFD5D5D5.toInt()
    internal var selectOption1 = 0
    internal var titleBgColor = 0xFFF5F5F5.toInt()
    internal var cancelColor = 0xFF057DFF.toInt()
    internal var submitColor = 0xFF057DFF.toInt()
    internal var bgColor = Color.WHITE
    internal var textColorCenter = 0xFF2A2A2A.toInt()
    internal var textColorOut = 0xFFA8A8A8.toInt()
    internal var outSideColor = Color.TRANSPARENT

    /** Option text size in sp. */
    fun setContentTextSize(textSizeContent: Int) = apply { contentTextSize = textSizeContent }

    fun setDividerColor(dividerColor: Int) = apply { this.dividerColor = dividerColor }

    /** The option selected when the picker opens. */
    fun setSelectOptions(option1: Int) = apply { selectOption1 = option1 }

    fun setTitleBgColor(bgColorTitle: Int) = apply { titleBgColor = bgColorTitle }

    fun setCancelColor(textColorCancel: Int) = apply { cancelColor = textColorCancel }

    fun setBgColor(bgColorWheel: Int) = apply { bgColor = bgColorWheel }

    fun setSubmitColor(textColorConfirm: Int) = apply { submitColor = textColorConfirm }

    /** Colour of the selected option. */
    fun setTextColorCenter(textColorCenter: Int) = apply { this.textColorCenter = textColorCenter }

    /** Colour of the other options. */
    fun setTextColorOut(textColorOut: Int) = apply { this.textColorOut = textColorOut }

    /** Whether linked second/third lists keep their position when the first changes; a one-list picker has none. */
    @Suppress("UNUSED_PARAMETER")
    fun isRestoreItem(isRestoreItem: Boolean) = this

    /** Colour laid over the screen around the picker. */
    fun setOutSideColor(outSideColor: Int) = apply { this.outSideColor = outSideColor }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(this)
}
