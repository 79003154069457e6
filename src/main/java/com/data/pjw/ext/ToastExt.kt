package com.data.pjw.ext

import android.content.Context
import android.widget.Toast

/** Shows [msg] in a short toast. */
fun shortToast(msg: String, context: Context) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/** Shows this text in a short toast. */
@JvmName("shortToastText")
fun String.shortToast(context: Context) = shortToast(this, context)
