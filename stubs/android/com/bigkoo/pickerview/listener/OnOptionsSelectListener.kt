// Stand-in for Android-PickerView (com.bigkoo.pickerview): the listener told of the chosen option.
package com.bigkoo.pickerview.listener

import android.view.View

fun interface OnOptionsSelectListener {
    /** [options1] is the chosen index (options2 and options3, for linked lists, are 0 here); [v] is the confirm button. */
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
