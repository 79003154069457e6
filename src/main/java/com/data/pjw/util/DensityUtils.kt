package com.data.pjw.util

import android.content.Context

object DensityUtils {

    /** [dp] in pixels. */
    fun dip2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /** The screen width in pixels. */
    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
